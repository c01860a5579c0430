/*
 * An error cell for a token where an issue ID is expected. Suggestions come from AnyIssueIdCell,
 * using this cell's tokens, the offsets for pos, and the text from the start token up to pos.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.parser.base.SuggestItem

class UnexpectedIssueIdCell(tokenNum: Int, category: List<IField>?, description: String) : UnexpectedCell(tokenNum, null, category, description) {
    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        return AnyIssueIdCell.getSuggestions(tokens, startToken, stopToken, context,
                getStartOffset(pos), getEndOffset(pos), getText(startToken, pos)).asIterable()
    }
}
