package jetbrains.youtrack.parser.base

/**
 * A styled range of a query or command text, for highlighting.
 */
class StyleRange(val startOffset: Int, val length: Int, val styleClass: String?, val title: String?)
