@file:JvmName("SuiteRegistryKt")

package `fun`.harshit.studybooks

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull

// ---- argument helpers (read typed values out of the parsed args map) ----
fun JsonObject.argS(k: String): String? = (this[k] as? JsonPrimitive)?.contentOrNull?.trim()?.ifEmpty { null }
fun JsonObject.argI(k: String): Int? =
  (this[k] as? JsonPrimitive)?.let { it.contentOrNull?.toIntOrNull() ?: it.doubleOrNull?.toInt() }
fun JsonObject.argN(k: String): Double? = (this[k] as? JsonPrimitive)?.doubleOrNull
/** Accept real booleans as well as "1"/"0", "yes"/"no" and "on"/"off". */
fun JsonObject.argB(k: String): Boolean? {
  val p = this[k] as? JsonPrimitive ?: return null
  p.booleanOrNull?.let { return it }
  return when (p.contentOrNull?.lowercase()) { "1", "yes", "on" -> true; "0", "no", "off" -> false; else -> null }
}
// The same reads for callers that pass the args map first.
@JvmName("argSOf") fun argS(o: JsonObject, k: String): String? = o.argS(k)
@JvmName("argIOf") fun argI(o: JsonObject, k: String): Int? = o.argI(k)
@JvmName("argBOf") fun argB(o: JsonObject, k: String): Boolean? = o.argB(k)

fun p(name: String, type: String, desc: String, required: Boolean = false): ToolParam =
  ToolParam(name, type, desc, required)

fun tool(name: String, desc: String, sens: String, vararg params: ToolParam, run: (args: JsonObject) -> String): SuiteTool =
    SuiteTool(name, desc, sens, params.toList(), run)
