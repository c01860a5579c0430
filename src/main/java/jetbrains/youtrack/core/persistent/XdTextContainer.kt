package jetbrains.youtrack.core.persistent

/**
 * Something that holds a markup text (wiki or Markdown).
 */
interface XdTextContainer {
    var usesMarkdown: Boolean
    var markupText: String?
}
