/*
 * Decides how issue search results are ordered, and rewrites or renders parsed search queries as
 * text. Sort properties are gathered first from the context folder, then from the parsed query.
 * For a folder, that means its custom order and, for a saved query, the sorts in its own query
 * text. For the query, that means its explicit sort pairs or, when it has none, the sorts of the
 * saved searches and tags it mentions; one visited set, shared across the whole walk, stops loops
 * between saved queries. Relevance and "similar to" ordering apply only when there is no OR
 * expression and no explicit sort. The text-editing methods return null for parse results that are
 * not ParseResult.
 */
package jetbrains.youtrack.search.parser

import java.util.Locale

import jetbrains.charisma.keyword.predefinedFieldIssue
import jetbrains.youtrack.agile.query.predefinedFieldSavedQuery
import jetbrains.charisma.keyword.predefinedFieldSimilarTo
import jetbrains.charisma.keyword.predefinedFieldSortBy
import jetbrains.charisma.keyword.predefinedFieldTag
import jetbrains.charisma.keyword.predefinedFieldUpdated
import jetbrains.charisma.parser.search.FieldSort
import jetbrains.charisma.parser.search.IssueFolderFieldValue
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.parser.ParseResultUtil
import jetbrains.youtrack.api.parser.SortProperty
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTNode.Companion.addChild
import jetbrains.youtrack.search.executor.IgnoreUnresolvedSettingRequestExecutor

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.isNotEmpty

import mu.KLogging

import org.springframework.stereotype.Service

@Service("parseResultUtil")
class ParseResultUtilImpl : ParseResultUtil {
    /**
     * Calls getSortProperties with addImplicit false, so the default "updated" sort never counts
     * as explicit. With considerCustomOrder false, only FieldSort entries count, so a folder's
     * CustomOrderSort is ignored; with true, any property counts.
     */
    override fun hasExplicitSort(parseResult: IParseResult, folder: XdIssueFolder?, considerCustomOrder: Boolean): Boolean {
        val sortProperties = getSortProperties(parseResult, folder, false)
        if (!considerCustomOrder) {
            return sortProperties.any { it is FieldSort }
        }

        return sortProperties.any()
    }

    /**
     * True only when the query has no OR, has text search (its own or in a relevant saved query),
     * and has neither a field sort nor a custom order.
     */
    override fun canBeSortedByRelevance(parseResult: IParseResult, folder: XdIssueFolder?): Boolean {
        return !parseResult.hasOrExpression()
                && isRelevanceSearch(parseResult, folder)
                && !hasExplicitSort(parseResult, folder, true)
    }

    /**
     * A null parseResult gives false. By operator precedence the last clause reads as (preference
     * and text search) or looks-like search, so a "similar to" search is sorted by relevance
     * whatever the user's profile says. A null user counts as preferring relevance.
     */
    override fun shouldSortByRelevance(currentUser: XdUser?, parseResult: IParseResult?, folder: XdIssueFolder?): Boolean {
        return parseResult != null
                && !hasExplicitSort(parseResult, folder, true)
                && !parseResult.hasOrExpression()
                && ((currentUser == null || userProfileService.getIssuesListUserProfile(currentUser).isSortTextByRelevance()) && isRelevanceSearch(parseResult, folder)
                || isLooksLikeSearch(parseResult, folder))

    }

    /**
     * The "similar to" field may appear in the query itself, or in a saved query that is
     * referenced or is the context folder.
     */
    private fun isLooksLikeSearch(parseResult: IParseResult, folder: XdIssueFolder?): Boolean {
        val field = predefinedFieldSimilarTo
        return !hasExplicitSort(parseResult, folder, true)
                && !parseResult.hasOrExpression()
                && (parseResult.getLooksLikeSearch(field).isNotEmpty()
                || shouldBeSortedByLooksLike(field, folder, parseResult.savedQueries))
    }

    /**
     * The public two-argument form always appends the implicit "updated" sort when no field sort
     * is found.
     */
    override fun getSortProperties(parseResult: IParseResult?, folder: XdIssueFolder?) = getSortProperties(parseResult, folder, true)

    private fun isRelevanceSearch(parseResult: IParseResult, folder: XdIssueFolder?): Boolean {
        // Passing null to getTextSearch is how any text search in the query is detected; saved
        // queries are checked only when the query has none of its own.
        return parseResult.getTextSearch(null).asSequence().any() || canBeSortedByRelevance(folder, parseResult.savedQueries)
    }

    override fun shouldIgnoreUnresolvedSetting(parseResult: IParseResult): Boolean {
        // The cast throws ClassCastException if the AST is not a SearchRequestNode; the executor
        // gets a fresh Context and the logged-in user.
        return IgnoreUnresolvedSettingRequestExecutor().filter(
                parseResult.ast as SearchRequestNode, Context(), xdLoggedInUser)
    }

    /**
     * Folder properties are added before query properties, so they come first in the result. A
     * null parseResult returns only the folder's properties, with no implicit sort. Example: a
     * custom-ordered folder plus a query without sort gives [CustomOrderSort(folder),
     * FieldSort(updated, null)].
     */
    override fun getSortProperties(parseResult: IParseResult?, folder: XdIssueFolder?, addImplicit: Boolean): Iterable<SortProperty> {
        val sortProperties = ArrayList<SortProperty>()
        // Shared by the folder pass and the query pass, so a saved query reached through both is
        // expanded only once.
        val visited = HashSet<XdIssueFolder>()

        if (folder != null) {
            findSortProperties(folder, true, sortProperties, visited)
        }

        if (parseResult == null) {
            return sortProperties
        }

        findSortProperties(parseResult, false, sortProperties, visited)

        if (addImplicit && sortProperties.filterIsInstance<FieldSort>().isEmpty()) {
            sortProperties.add(FieldSort(predefinedFieldUpdated, null))
        }
        return sortProperties
    }

    /**
     * Null or removed folders contribute nothing; readOnly is only passed down to the query
     * overload.
     */
    private fun findSortProperties(folder: XdIssueFolder?, readOnly: Boolean, sortProperties: MutableList<SortProperty>, visited: MutableSet<XdIssueFolder>) {
        if (folder == null || folder.isRemoved) {
            return
        }

        // A folder whose CustomOrderSort is already present is skipped entirely, which keeps its
        // custom order from being added twice.
        val alreadyAdded = sortProperties.any { it is CustomOrderSort && it.folder == folder }
        if (alreadyAdded) {
            return
        }

        if (folder.hasCustomOrder) {
            sortProperties.add(CustomOrderSort(folder))
        }

        // Folders that are not saved queries, such as tags, contribute only their custom order.
        val savedQuery = folder as? XdSavedQuery ?: return
        // Without this check, saved queries that reference each other would recurse forever.
        if (!visited.contains(folder)) {
            visited.add(folder)

            // A saved query with a null query is parsed as an empty string.
            findSortProperties(parser.parse(null, savedQuery.query ?: "", Context()),
                    readOnly, sortProperties, visited)
        }
    }


    /**
     * Referenced saved queries are checked before the context folder, in order. The first one with
     * an OR or an explicit sort ends the scan with false, and the first one with text search ends
     * it with true, so order decides the answer.
     */
    private fun canBeSortedByRelevance(folder: XdIssueFolder?, savedQueries: Iterable<XdIssueFolder>): Boolean {
        val queries = ArrayList<XdIssueFolder>()
        queries.addAll(savedQueries)
        val savedQuery = folder as? XdSavedQuery
        if (savedQuery != null) {
            queries.add(savedQuery)
        }

        queries.forEach {
            if (it is XdSavedQuery) {
                val parseResult = parser.parse(null, it.query, Context())
                if (parseResult.hasOrExpression()) {
                    return false
                }
                if (hasExplicitSort(parseResult, null, true)) {
                    return false
                }
                if (parseResult.getTextSearch(null).asSequence().any()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same scan as canBeSortedByRelevance, but it looks for a looks-like search on the given field
     * instead of text search.
     */
    private fun shouldBeSortedByLooksLike(field: IField, folder: XdIssueFolder?, savedQueries: Iterable<XdIssueFolder>): Boolean {
        val queries = ArrayList<XdIssueFolder>()
        queries.addAll(savedQueries)
        val savedQuery = folder as? XdSavedQuery
        if (savedQuery != null) {
            queries.add(savedQuery)
        }

        queries.forEach {
            if (it is XdSavedQuery) {
                val parseResult = parser.parse(null, it.query, Context())
                if (parseResult.hasOrExpression()) {
                    return false
                }
                if (hasExplicitSort(parseResult, null, true)) {
                    return false
                }
                if (parseResult.getLooksLikeSearch(field).isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    override fun sort(issues: XdQuery<XdIssue>, sortProperties: Iterable<SortProperty>, context: IContext): XdQuery<XdIssue> {
        var toSort = issues
        // Only the first four properties are used, and they are applied from last to first. For
        // [A, B, C, D, E], the sorts run D, C, B, then A, and E is dropped.
        sortProperties.take(4).reversed().forEach { sortProperty ->
            toSort = sortProperty.sort(toSort, context)
        }
        return toSort
    }

    override fun sort(issues: XdQuery<XdIssue>, parseResult: IParseResult, context: IContext): XdQuery<XdIssue> {
        // Only the first context folder counts; null or empty contextFolders means no folder.
        val contextFolder = context.contextFolders?.firstOrNull()
        return sort(issues, getSortProperties(parseResult, contextFolder, true), context)
    }

    /**
     * Works on a copy of the AST, so the given parse result is left unchanged. An empty
     * sortProperties removes every sort term. Otherwise only the last sort term is kept and
     * refilled, earlier ones are deleted, and a new "sort by" term is created if there was none.
     * Only FieldSort entries are written; custom order cannot be expressed in text.
     */
    override fun setSortProperties(parseResult: IParseResult, sortProperties: Iterable<SortProperty>): String? {
        if (parseResult is ParseResult) {
            val searchRequestCopy = parseResult.ast.copy() as SearchRequestNode
            val sorts = searchRequestCopy.descendantsOrType(TermItemNode).filter(ParseResultUtilImplSetSortPropertiesSortsClosure).toList()
            if (sortProperties.iterator().hasNext() == false) {
                sorts.forEach { it.delete() }
            }
            else {
                // This is the categorized node of the last sort term, or null when the query has
                // no sort term.
                var lastSort = sorts.lastOrNull().get(categorized).firstOrNull()
                if (sorts.size > 1) {
                    sorts.take(sorts.size - 1).forEach { it.delete() }
                }

                if (lastSort == null) {
                    lastSort = searchRequestCopy.createSortCategorized()
                }
                else {
                    // Clears both the head and tail sort pairs; toList gathers them first so
                    // deletion does not change the tree while it is being walked.
                    lastSort.get(sortEnd).get(sortEndHead).plus(lastSort.get(sortEnd).get(sortEndTail)).toList().forEach { it.delete() }
                }

                val added = HashSet<IField>()
                sortProperties.forEach {
                    if (it is FieldSort) {
                        val field = it.field
                        // Null fields are skipped, and only the first entry for a field is kept,
                        // so [updated asc, updated desc] writes just updated asc.
                        if (field != null && !added.contains(field)) {
                            lastSort.createSortPair(field, it.sortDirection)
                            added.add(field)
                        }
                    }
                }
            }
            return RenderingUtil.print(searchRequestCopy)
        }
        return null
    }

    override fun conjugate(parseResult: IParseResult, values: Map<IField, Set<IFieldValue<*>>>?): String? {
        if (parseResult is ParseResult) {
            val ast = parseResult.ast
            // When values is null, the AST is rendered as it is.
            return if (values == null) RenderingUtil.print(ast)
            else RenderingUtil.print(ast.conjugate(values))
        }
        return null
    }

    private fun SearchRequestNode.createSortCategorized(): CategorizedNode {
        // When the query has no term, a body/orHead/andHead/term chain is built to hold the new
        // one. The field alias stays null if the sort-by field has no aliases. An empty sortEnd is
        // added so that createSortPair has a place to attach pairs.
        val lastTerm = descendantsOrType(TermNode).lastOrNull()
                ?: addNew(body).addNew(orHead).addNew(andHead).addNew(term)
        val termItem = lastTerm.addNew(item)
        val categorizedNode = termItem.addNew(categorized)
        val categoryHead = categorizedNode.addNew(categorizedHead)
        val alias = predefinedFieldSortBy.aliases.firstOrNull()
        categoryHead.fieldAlias = alias?.alias
        categorizedNode.addNew(sortEnd)
        return categorizedNode
    }

    private fun CategorizedNode.createSortPair(field: IField, asc: Boolean?): SortPairNode {
        // The first pair goes under sortEndHead and every later one under sortEndTail, both inside
        // the last sortEnd node.
        val sortPair = if (!get(sortEnd).get(sortEndHead).any()) get(sortEnd).last().addNew(sortEndHead) else get(sortEnd).last().addNew(sortEndTail)
        // The value is given the field's sortName and marked as a valid identifier; a direction
        // node is added only when asc is not null, so a null direction leaves the text without
        // one.
        addChild(sortPair, "value", ValueNode.createNode()).also { it.identifier = field.sortName }.badIdentifier = false
        if (asc != null) {
            val dir = addChild(sortPair, "d", SortDirNode(SortDirNode))
            dir.asc = asc
        }
        return sortPair
    }

    private fun findSortProperties(parseResult: IParseResult, readOnly: Boolean, sortProperties: MutableList<SortProperty>, visited: MutableSet<XdIssueFolder>) {
        // The cast throws for any IParseResult that is not a ParseResult. When explicit sort pairs
        // exist, folders referenced in the query are not looked at.
        val ast = (parseResult as ParseResult).ast
        val sortPairs = ast.descendantsOrType(SortPairNode).filter(ParseResultUtilImplFindSortPropertiesSortPairsClosure)
        if (!sortPairs.iterator().hasNext()) {

            // look for watch folders|tags in query:
            val innerWatchFolderLikeValue = linkedSetOf<IFieldValue<*>>()
            collectSearchedValues(parseResult, predefinedFieldSavedQuery, innerWatchFolderLikeValue)
            collectSearchedValues(parseResult, predefinedFieldTag, innerWatchFolderLikeValue)

            for (filterValue in innerWatchFolderLikeValue) {
                if (filterValue is IssueFolderFieldValue) {
                    val folder = filterValue.getFolder()
                    findSortProperties(folder, readOnly, sortProperties, visited)
                }
            }
        } else {
            // Sort pairs whose field did not resolve are dropped.
            sortProperties.addAll(sortPairs.mapNotNull(ParseResultUtilImplFindSortPropertiesClosure2(readOnly)))
        }
    }

    /**
     * A null parseResult adds nothing; the item of every term in the query is examined.
     */
    override fun collectSearchedValues(parseResult: IParseResult?, field: IField, searchedValues: MutableSet<IFieldValue<*>>) {
        if (parseResult != null) {
            val ast = (parseResult as ParseResult).ast
            ast.descendantsOrType(TermNode).get(item).forEach {
                collectSearchedValuesFromTermItem(it, field, searchedValues)
            }
        }
    }

    private fun collectSearchedValuesFromTermItem(node: ASTNode, field: IField, searchedValues: MutableSet<IFieldValue<*>>) {
        // Only the first child of a term item decides the case. A negative alone value contributes
        // nothing.
        val n = node.children<ASTNode>().firstOrNull()
        when (n) {
            is PositiveAloneValueNode -> {
                val context = Context()
                searchedValues.addAll(n.get(positiveAloneValue).first().filterValues?.filter {
                    // A filter value is kept only if its alone field maps it to IDs that include
                    // this field's uniqueId; a null value or null ID list counts as no match.
                    it?.aloneField?.getIdsForFieldValue(it, context)?.contains(field.uniqueId) ?: false
                } ?: listOf())
            }

            !is NegativeAloneValueNode -> when (n) {
                is CategorizedNode -> {
                    val fields = n.get(categorizedHead).first().fields
                    // Categorized values count only when the category head names this field.
                    if (fields != null && fields.contains(field)) {
                        n.getCategoryValues().forEach { collectSearchedValuesFromCategoryValue(it, field, searchedValues) }
                    }
                }

                is IssueNode -> if (predefinedFieldIssue == field) {
                    n.issueValue?.let { searchedValues.add(it) }
                }
            }
        }
    }

    private fun collectSearchedValuesFromCategoryValue(node: CategoryValueNode, field: IField, searchedValues: MutableSet<IFieldValue<*>>) {
        // Negative category values add nothing. For a positive range, both the left value and the
        // right end are collected, so a range adds both of its ends.
        val add = node.pos
        if (add) {
            val everything: Sequence<CategoryFieldNode> = node.get(leftValue).plus(node.get(rangeEnd).get(rightValue))
            everything.forEach {
                it.fieldToValues?.get(field)?.let { searchedValues.addAll(it) }
            }
        }
    }

    override fun print(parseResult: IParseResult, locale: Locale): String? =
            if (parseResult is ParseResult) RenderingUtil.print(parseResult.ast, locale) else null

    companion object : KLogging()
}
