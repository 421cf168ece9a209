package `fun`.harshit.studybooks

/**
 * One tool parameter, as listed by [SuiteRegistry.describe].
 */
class ToolParam(val name: String, val type: String, val desc: String, val required: Boolean = false)
