/*
 * Maps cell types and suggestion types to style class names, returning null for any type without a
 * mapping.
 */
package jetbrains.youtrack.rest.command.bean

import jetbrains.youtrack.api.commands.ICell
import jetbrains.youtrack.api.parser.SuggestionType

internal object TokenStyleUtil {
    fun getStyle(cell: ICell) = when (cell.type) {
        2 -> "field"
        3 -> "error"
        else -> null
    }

    /**
     * Category values and command types share the field style, and errors get the same name as
     * error cells.
     */
    fun getStyle(item: jetbrains.youtrack.parser.base.SuggestItem) =
            when (item.suggestionType) {
                SuggestionType.CATEGORY_NAME.type -> "keyword"
                SuggestionType.CATEGORY_VALUE.type -> "field"
                SuggestionType.COMMAND_TYPE.type -> "field"
                SuggestionType.ERROR.type -> "error"
                else -> null
            }
}
