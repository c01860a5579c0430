/*
 * Contract for operations over an IParseResult: deciding whether results get sorted and by what,
 * collecting searched field values, turning the result back into query text with new sort
 * properties or values, printing it in a locale, and applying sorts to issue queries.
 */
package jetbrains.youtrack.api.parser

import java.util.Locale
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.query.XdQuery

interface ParseResultUtil {

    fun hasExplicitSort(parseResult: IParseResult, folder: XdIssueFolder?, considerCustomOrder: Boolean): Boolean

    fun canBeSortedByRelevance(parseResult: IParseResult, folder: XdIssueFolder?): Boolean

    fun shouldIgnoreUnresolvedSetting(parseResult: IParseResult): Boolean

    fun shouldSortByRelevance(currentUser: XdUser?, parseResult: IParseResult?, folder: XdIssueFolder?): Boolean

    fun getSortProperties(parseResult: IParseResult?, folder: XdIssueFolder?, addImplicit: Boolean):  Iterable<SortProperty>

    fun getSortProperties(parseResult: IParseResult?, folder: XdIssueFolder?): Iterable<SortProperty>

    /**
     * Adds its findings to the caller's mutable set instead of returning a new collection, so
     * values can build up across several calls.
     */
    fun collectSearchedValues(parseResult: IParseResult?, field: IField, searchedValues: MutableSet<IFieldValue<*>>)

    /**
     * Sorts by what the parse result states; the overload at the end of the interface takes
     * explicit sort properties instead.
     */
    fun sort(issues: XdQuery<XdIssue>, parseResult: IParseResult, context: IContext): XdQuery<XdIssue>

    /**
     * setSortProperties, conjugate and print all return nullable strings, so callers must handle
     * null.
     */
    fun setSortProperties(parseResult: IParseResult, sortProperties: Iterable<SortProperty>): String?

    fun conjugate(parseResult: IParseResult, values: Map<IField, Set<IFieldValue<*>>>?): String?

    fun print(parseResult: IParseResult, locale: Locale): String?

    fun sort(issues: XdQuery<XdIssue>, sortProperties: Iterable<SortProperty>, context: IContext): XdQuery<XdIssue>
}
