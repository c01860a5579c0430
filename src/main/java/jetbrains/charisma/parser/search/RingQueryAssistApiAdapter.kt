package jetbrains.charisma.parser.search

/**
 * Turns the style names of the search and command parsers into the style names of the query
 * assist API (the ones the filter query assist gives: field_name, field_value, text, error).
 */
object RingQueryAssistApiAdapter {
    fun toQueryAssistStyle(style: String?): String = when (style) {
        null -> ""
        "field" -> "field_name"
        "value" -> "field_value"
        else -> style
    }
}
