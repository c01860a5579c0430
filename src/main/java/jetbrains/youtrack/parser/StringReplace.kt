package jetbrains.youtrack.parser

/**
 * Plain (not regular expression) replacement of text.
 */
object StringReplace {
    /**
     * Replaces every occurrence of [what] in one pass; returns the same instance when there is none.
     */
    @JvmStatic
    fun replaceAll(text: String, what: String, with: String): String =
        if (what.isEmpty() || !text.contains(what)) text else text.replace(what, with)
}
