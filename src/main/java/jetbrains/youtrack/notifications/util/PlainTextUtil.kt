/*
 * Converts HTML to plain text by running an htmlparser Parser over the input with a
 * SmartStringBean visitor that collapses whitespace and can print link targets. The one-argument
 * form always includes links, and a parse failure is rethrown as a RuntimeException.
 */
package jetbrains.youtrack.notifications.util

import jetbrains.charisma.plugin.IPlainTextUtil
import org.htmlparser.Parser
import org.htmlparser.scanners.ScriptScanner
import org.htmlparser.util.ParserException

class PlainTextUtil : IPlainTextUtil {
    override fun toPlainText(htmlText: String): String? {
        return toPlainText(htmlText, true)
    }

    fun toPlainText(htmlText: String, setLinks: Boolean): String? {
        val strings: String?
        try {
            val parser = Parser()
            parser.setInputHTML(htmlText)
            // STRICT is a static flag on ScriptScanner, so this setting reaches every parser in
            // the process.
            ScriptScanner.STRICT = false
            val bean = SmartStringBean(this)
            bean.collapse = true
            bean.links = setLinks
            bean.replaceNonBreakingSpaces = false
            parser.visitAllNodesWith(bean)
            strings = bean.strings
        } catch (e: ParserException) {
            throw RuntimeException("Can't parse html string", e)
        }

        return strings
    }
}
