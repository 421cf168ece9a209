package `fun`.harshit.studybooks

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.util.concurrent.CancellationException

/**
 * The registry of this app's agent tools: describes, lists, validates and dispatches them.
 */
object SuiteRegistry {

  const val MAX = 4000
  val SENS = setOf("read", "write", "sensitive")

  /** Cap a result at [max] characters. */
  fun clip(s: String, max: Int = MAX): String {
    if (s.length <= max) return s
    // Prefer truncating at the last line boundary before the budget, unless it lies too far back.
    val end = s.lastIndexOf('\n', startIndex = max - 24).let { if (it >= max / 2) it else max - 24 }
    val omitted = s.drop(end).count { it == '\n' }.coerceAtLeast(1)
    return s.take(end) + "\n...and $omitted more"
  }

  fun describe(t: List<SuiteTool>): String {
    val arr = buildJsonArray {
      for (x in t) add(buildJsonObject {
        put("name", x.name); put("description", x.desc)
        put("params", buildJsonObject {
          for (p in x.params) put(p.name, buildJsonObject {
            put("type", p.type); put("description", p.desc); put("required", p.required)
          })
        })
        put("sensitivity", x.sensitivity)
      })
    }
    return arr.toString()
  }

  fun names(t: List<SuiteTool>): List<String> = t.map { it.name }

  /**
   * Validate the registry against its contract: every name unique and matching [a-z][a-z0-9_]*, every
   * description non-blank, every sensitivity a known value. Returns the problems found — empty when the
   * registry is well formed.
   */
  fun problems(t: List<SuiteTool>): List<String> {
    val out = mutableListOf<String>()
    val names = t.map { it.name }
    if (names.toSet().size != names.size) out += "duplicate names"
    for (x in t) {
      if (x.sensitivity !in SENS) out += "${x.name}: bad sensitivity"
      if (x.desc.isBlank()) out += "${x.name}: no description"
      if (!x.name.matches(Regex("[a-z][a-z0-9_]*"))) out += "${x.name}: bad name"
    }
    return out
  }

  /** Parse the tool-argument JSON into an object map; null when it isn't a JSON object. */
  fun parseArgs(json: String?): JsonObject? = runCatching {
    Json.parseToJsonElement(json?.ifBlank { "{}" } ?: "{}") as? JsonObject
  }.getOrNull()

  /**
   * Run a registered tool by name with raw JSON args. Rejects an unknown tool, a non-object args
   * payload and a missing required param up front; clips the result; and turns an exception thrown by
   * the tool into a readable status string. Cancellation is rethrown.
   */
  fun dispatch(t: List<SuiteTool>, name: String, argsJson: String): String {
    val tool = t.firstOrNull { it.name == name }
      ?: return "Unknown tool $name. Available: ${names(t).joinToString(", ")}."
    val args = parseArgs(argsJson) ?: return "args must be a JSON object."
    tool.params.firstOrNull { it.required && args[it.name] == null }?.let {
      return "Missing required argument ${it.name}: ${it.desc}"
    }
    return try { clip(tool.run(args)) }
    catch (e: CancellationException) { throw e }
    catch (e: Exception) { e.message?.take(300) ?: "The tool failed." }
  }
}
