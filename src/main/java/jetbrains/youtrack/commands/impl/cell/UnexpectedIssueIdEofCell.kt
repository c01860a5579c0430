/*
 * At end of input, issue ID suggestions are requested with no tokens, empty typed text, and a
 * zero-width range at pos.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.base.SuggestItem

class UnexpectedIssueIdEofCell(lastToken: Int, eof: Int, category: List<IField>?, whatIsExpected: String) : UnexpectedEofCell(lastToken, eof, null, category, whatIsExpected) {
    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        return AnyIssueIdCell.getSuggestions(null, -1, -1, context, pos, pos, "").asIterable()
    }
}
