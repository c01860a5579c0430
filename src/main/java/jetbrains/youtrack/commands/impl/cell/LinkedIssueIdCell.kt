/*
 * Handles a cell naming an issue whose link, of a given prototype and direction, is to be removed.
 * The issue comes from a field value. The cell is flagged when the context holds no such link or
 * when the issue denies the LINK operation. Suggestions come first from linked issues whose
 * readable id contains the typed prefix, ignoring case. A full-text search over the same linked
 * issues follows, leaving out those already matched by id.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.charisma.persistent.textIndexManager
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.parser.api.IWord
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.impl.WordStringUtil
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.exclude
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

internal class LinkedIssueIdCell(startToken: Int, endToken: Int, private val filterField: IFieldValue<XdIssue>, private val linkPrototype: XdIssueLinkPrototype, private val outward: Boolean) : AbstractTokensCell(startToken, endToken, null, null), IIssueIdCell {

    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        // Completion uses the text from the cell's start up to pos. The whole token range is
        // passed on for the text-search suggestions.
        return Companion.getSuggestions(this.tokens, this.startToken, this.stopToken, context, this.getStartOffset(pos), this.getEndOffset(pos), this.getText(this.startToken, pos), linkPrototype, outward).asIterable()
    }

    override val debugDescription: String get() {
        return "issueId:" + this.cellText + if (this.isError) "(bad)" else ""
    }

    override val issue: XdIssue?
        get() = this.filterField.fieldValue

    override val isError: Boolean get() {
        // The safe call limits the permission test to a resolved issue; a null issue is judged by
        // the link check alone.
        return !context.getLinkedIssues(this.linkPrototype.entity, this.outward).contains(this.issue)
                || this.issue?.isAccessible(Operation.LINK) == false
    }

    override val text: String get() {
        val issue = this.issue
        return if (issue == null) {
            super.text
        } else {
            // The permission message takes priority; otherwise an unlinked issue is reported as
            // having no link to remove, and a linked issue shows the matched text.
            if (!issue.isAccessible(Operation.LINK)) {
                localizer.localizedMsg("LinkedIssueIdCell.You_do_not_have_permissions_to_remove_link_for_issue_{0}", issue.idReadable)
            } else if (this.isError) {
                localizer.localizedMsg("LinkedIssueIdCell.No_link_to_remove_found_for_issue_{0}", issue.idReadable)
            } else {
                super.text
            }
        }
    }

    override val underlineStyle: String get() {
        return "field"
    }

    companion object {

        /**
         * Both result groups come from the same linked-issue set, taken from the context for this
         * prototype entity and direction.
         */
        fun getSuggestions(tokens: List<IWord>?, startToken: Int, endToken: Int, ctx: IContext, completionStart: Int, completionEnd: Int, prefix: String, linkPrototype: XdIssueLinkPrototype, outward: Boolean): Sequence<SuggestItem> {
            val linkedIssues = ctx.getLinkedIssues(linkPrototype.entity, outward)

            val lowerCasePrefix = prefix.lowercase()

            // The linked issues are materialised, and the prefix is matched as a substring of the
            // lowercased id. For example, prefix "12" matches both ABC-12 and ABC-120.
            val searchById = linkedIssues.toList()
                    .filter { issue: XdIssue ->
                        issue.idReadable.lowercase().contains(lowerCasePrefix)
                    }

            val res = searchById.map { issue: XdIssue ->
                AnyIssueIdCell.getSuggestion(
                        issue,
                        completionStart,
                        completionEnd,
                        lowerCasePrefix
                )
            }

            // The full-text search is limited to the linked issues and uses the lowercased prefix
            // as its query.
            val textSearchResult = textIndexManager.findIssues(linkedIssues.entityIterable, lowerCasePrefix).asQuery(XdIssue)

            // With no id matches an empty query excludes nothing. Otherwise the id matches are
            // wrapped into a query, so an issue found both ways is suggested only once.
            val excludeFromSearch = if (searchById.isEmpty()) {
                XdIssue.emptyQuery()
            } else {
                XdIssue.all().query(IterableDecorator(searchById.filterNotNull().map { it.entity }))
            }

            // Id matches come first. Text-search hits are mapped lazily, and all of them are
            // dropped when tokens is null, because each one returns null before its suggestion is
            // built.
            return res.asSequence() + textSearchResult.exclude(excludeFromSearch)
                    .asSequence()
                    .mapNotNull { issue: XdIssue ->
                        val ss = tokens?.let { WordStringUtil.toStrings(it, startToken, endToken) } ?: return@mapNotNull null
                        AnyIssueIdCell.getTextSearchSuggestion(
                                issue,
                                ss,
                                completionStart,
                                completionEnd
                        )
                    }
        }
    }
}
