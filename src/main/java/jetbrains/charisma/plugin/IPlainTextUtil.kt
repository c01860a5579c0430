package jetbrains.charisma.plugin

/**
 * Turns HTML into plain text.
 */
interface IPlainTextUtil {
    fun toPlainText(htmlText: String): String?
}
