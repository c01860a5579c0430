package jetbrains.youtrack.commands.impl.cell

import jetbrains.charisma.persistent.textIndexManager
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.base.SuggestItemImpl
import jetbrains.youtrack.persistent.isAccessible
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

/**
 * A cell naming an issue by its id (any issue, not a linked one); an error when the issue cannot be read.
 */
internal class AnyIssueIdCell(startToken: Int, endToken: Int, private val filterField: IFieldValue<XdIssue>) :
    AbstractTokensCell(startToken, endToken, null, null), IIssueIdCell {

    override fun getSuggestions(pos: Int): Iterable<SuggestItem> =
        getSuggestions(tokens, startToken, stopToken, context, getStartOffset(pos), getEndOffset(pos), getText(startToken, pos)).asIterable()

    override val debugDescription: String get() = "issueId:" + cellText + if (isError) "(bad)" else ""

    override val issue: XdIssue?
        get() = filterField.fieldValue

    override val isError: Boolean get() = issue?.isAccessible(Operation.READ) != true

    override val underlineStyle: String get() = "field"

    companion object {
        private const val MAX_SUGGESTIONS = 15

        /**
         * The issue's id as an option; the matching range is where the (lowercase) prefix stands in the id.
         */
        fun getSuggestion(issue: XdIssue, completionStart: Int, completionEnd: Int, lowerCasePrefix: String): SuggestItem {
            val option = issue.idReadable
            val matchStart = option.lowercase().indexOf(lowerCasePrefix).coerceAtLeast(0)
            return SuggestItemImpl().apply {
                this.option = option
                description = issue.summary
                suffix = " "
                this.completionStart = completionStart
                this.completionEnd = completionEnd
                matchingStart = matchStart
                matchingEnd = matchStart + if (option.lowercase().contains(lowerCasePrefix)) lowerCasePrefix.length else 0
            }
        }

        /**
         * The issue's id as an option for an issue found by the text of the words typed.
         */
        fun getTextSearchSuggestion(issue: XdIssue, words: List<String>, completionStart: Int, completionEnd: Int): SuggestItem =
            SuggestItemImpl().apply {
                option = issue.idReadable
                description = issue.summary
                suffix = " "
                this.completionStart = completionStart
                this.completionEnd = completionEnd
                matchingStart = 0
                matchingEnd = 0
                isComplete = words.joinToString("").equals(issue.idReadable, ignoreCase = true)
            }

        /**
         * The readable issues whose text matches the prefix, as id options.
         */
        fun getSuggestions(tokens: List<IWord>?, startToken: Int, endToken: Int, ctx: IContext,
                           completionStart: Int, completionEnd: Int, prefix: String): Sequence<SuggestItem> {
            if (prefix.isBlank()) {
                return emptySequence()
            }
            val lowerCasePrefix = prefix.lowercase()
            return textIndexManager.searchFor(prefix, XdIssue.entityType).asQuery(XdIssue).asSequence()
                .filter { !it.isDraft && it.isAccessible(Operation.READ) }
                .take(MAX_SUGGESTIONS)
                .map { getSuggestion(it, completionStart, completionEnd, lowerCasePrefix) }
        }
    }
}
