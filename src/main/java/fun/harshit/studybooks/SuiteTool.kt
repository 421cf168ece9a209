/*
 * One agent tool: name, description, sensitivity, parameters and its run function.
 */
package `fun`.harshit.studybooks

import kotlinx.serialization.json.JsonObject

class SuiteTool(
    val name: String,
    val desc: String,
    val sensitivity: String,
    val params: List<ToolParam>,
    val run: (args: JsonObject) -> String
)
