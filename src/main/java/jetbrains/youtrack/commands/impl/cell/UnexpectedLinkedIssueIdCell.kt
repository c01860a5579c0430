/*
 * An error cell for a token where a linked issue ID is expected. Suggestions come from
 * LinkedIssueIdCell with the link's prototype and direction, and without a link type there are
 * none.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.LinkCommand
import jetbrains.youtrack.parser.base.SuggestItem

class UnexpectedLinkedIssueIdCell(tokenNum: Int, private val linkType: LinkCommand?, category: List<IField>?, description: String) : UnexpectedCell(tokenNum, null, category, description) {
    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        val type  = this.linkType ?: return emptyList()

        return LinkedIssueIdCell.getSuggestions(tokens, startToken, stopToken, context, getStartOffset(pos), getEndOffset(pos), getText(startToken, pos), type.linkPrototype, type.outward).asIterable()
    }
}
