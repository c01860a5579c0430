/*
 * Stands for an added comment rather than for any typed tokens, so its positions are -1, it
 * contains no position and offers no suggestions.
 */
package jetbrains.youtrack.commands.impl.cell

import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.parser.base.SuggestItem

class CommentCell : AbstractCell() {

    /**
     * Shows the draft warning whenever the context contains drafts, matching isError below.
     */
    override val text: String
        get() = if (context.containsDrafts()) localizer.localizedMsg("CommentCell.Can_t_add_comment_to_draft") else localizer.localizedMsg("CommentCell.Add_Comment")

    override fun getStart(): Int {
        return -1
    }

    override fun containsPos(pos: Int): Boolean {
        return false
    }

    override val startToken: Int get() {
        return -1
    }

    override fun getEnd(): Int {
        return -1
    }

    override fun getSuggestions(pos: Int): Iterable<SuggestItem> {
        return SuggestItem.EMPTY
    }

    override val debugDescription: String get() {
        return "comment"
    }

    override val underlineStyle: String get() {
        return "field"
    }

    override val isError: Boolean
        get() = context.containsDrafts()
}
