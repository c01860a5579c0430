/*
 * Supplies the query language's connective and sort keywords as localized strings, plus a helper
 * that wraps an expression in parentheses.
 */
package jetbrains.youtrack.api.parser

import java.util.Locale
import jetbrains.youtrack.core.l10n.localizer

object LiteralUtils {
    /**
     * Each getter looks its message up again on every read, so it follows the localizer's current
     * server locale. The DefaultLocale variants always use Locale.US.
     */
    val and: String
        get() = localizer.getMsgInLocale("parser.punctuation.and", localizer.serverLocale)
    val andInDefaultLocale: String
        get() = localizer.getMsgInLocale("parser.punctuation.and", Locale.US)
    val or: String
        get() = localizer.getMsgInLocale("parser.punctuation.or", localizer.serverLocale)
    val orInDefaultLocale: String
        get() = localizer.getMsgInLocale("parser.punctuation.or", Locale.US)
    const val leftParenthesis: String = "("
    const val rightParenthesis: String = ")"
    val asc: String
        get() = localizer.getMsgInLocale("predefinedParser.asc", localizer.serverLocale)
    val desc: String
        get() = localizer.getMsgInLocale("predefinedParser.desc", localizer.serverLocale)

    /**
     * For example, "a or b" becomes "(a or b)"; no escaping or trimming is applied.
     */
    fun getInParentheses(expression: String): String {
        return leftParenthesis + expression + rightParenthesis
    }
}
