/*
 * A cell is a Range of a parsed command that is linked to its ICommand. It can tell whether a
 * position falls inside it, and it gives suggestions, an underline style and quick fixes.
 */
package jetbrains.youtrack.api.commands

import jetbrains.mps.webr.htmlComponent.bl.Range
import jetbrains.youtrack.parser.base.SuggestItem

interface ICell : Range {

    companion object {
        /**
         * The kind codes begin at 2 and each one is distinct.
         */
        const val NORMAL_TYPE = 2
        const val ERROR_TYPE = 3
        const val SPACE_TYPE = 4
        const val INSUFFIENT_PERMISSIONS_TYPE = 5
    }

    fun containsPos(pos: Int): Boolean

    var command: ICommand?
    fun getSuggestions(pos: Int): Iterable<SuggestItem>

    val debugDescription: String?
    val text: String?
    val isError: Boolean
    val startToken: Int

    val underlineStyle: String
    val quickFix: Collection<CommandQuickFix>
}
