/*
 * At end of input, linked issue ID suggestions are requested with no tokens and empty text at pos.
 * They use the link's prototype and direction, and without a link type there are none.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.commands.impl.type.LinkCommand
import jetbrains.youtrack.parser.base.SuggestItem

class UnexpectedLinkedIssueIdEofCell(lastToken: Int, eof: Int, private val type: LinkCommand?, category: List<IField>?, whatIsExpected: String) : UnexpectedEofCell(lastToken, eof, null, category, whatIsExpected) {
    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        val type = this.type ?: return emptyList()

        return LinkedIssueIdCell.getSuggestions(null, -1, -1, context, pos, pos, "", type.linkPrototype, type.outward).asIterable()
    }
}
