/*
 * Contract for the query language front end. It parses a query against optional saved-search
 * folders, offers completion suggestions at a caret position capped by a limit, and computes
 * highlighting ranges.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.parser.base.StyleRange
import jetbrains.youtrack.parser.base.SuggestItem

interface Parser {
    fun parse(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext): IParseResult
    fun suggest(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext, caretPosition: Int, limit: Int): Iterable<SuggestItem>
    fun getStyleRanges(folders: Iterable<XdIssueFolder>?, query: String?, context: IContext): Iterable<StyleRange>

    companion object {
        // Style class names for highlighting ranges: keyword, field, string literal and error.
        const val KEYWORD_CLASS: String = "keyword"
        const val FIELD_CLASS: String = "field"
        const val STRING_CLASS: String = "string"
        const val ERROR_CLASS: String = "error"
    }
}
