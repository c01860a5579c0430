/*
 * Computes search-box assistance for a query string: completion suggestions, style ranges for
 * highlighting, and the list of sort properties the query implies. updateFrom must run before any
 * read-only value is read, because those values read the lateinit parseResult and would throw
 * otherwise. updateFrom resolves the folders, parses the query, and may rewrite the query text
 * when the client sends a changed sort list. The computed sort list is cached in _sortProperties,
 * which sortProperties returns before recomputing.
 */
package jetbrains.youtrack.search.rest

import jetbrains.charisma.parser.parseResultUtil
import jetbrains.charisma.parser.search.FieldSort
import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.issueFolders.SavedQuery
import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.recentSearchesContainer
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.boolean
import jetbrains.gap.resource.metadata.integer
import jetbrains.gap.resource.metadata.nullableDelegate
import jetbrains.gap.resource.metadata.readOnlyDelegate
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.api.parser.IParseResult
import jetbrains.youtrack.api.rest.Suggestion
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.find
import jetbrains.youtrack.persistent.XdSavedQuery
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.parser.CustomOrderSort
import jetbrains.youtrack.search.parser.ParseResult
import jetbrains.youtrack.search.parser.ParserImpl

open class SearchSuggestions : DelegateProvider<SearchSuggestions>() {
    var query : String? by string()
    var caret : Int by integer()
    open val suggestions: List<Suggestion>? by readOnlyDelegate {
        val parser = parser as ParserImpl
        val result = parseResult as ParseResult
        val folders = folders?.map { it.xdEntity }
        // Parser suggestions and recent queries are merged with union, so an entry present in both
        // lists appears once, and parser entries come first. A null query reaches the recent-query
        // lookup as an empty string.
        parser.suggest(result, folders, query, Context(), caret, 15).
                union(recentSearchesContainer.suggestRecentQueries(xdLoggedInUser, query ?: "", caret)).map {Suggestion(it)}
    }
    open val styleRanges: List<SearchStyleRange>? by readOnlyDelegate{
        val result = parseResult
        (result.ast as ASTNode).styleRanges.map { SearchStyleRange(it) }
    }
    open val sortProperties: List<SortProperty>? by readOnlyDelegate {
        // A folder is passed only when exactly one folder is selected; with none or several, sort
        // properties are computed without a folder.
        _sortProperties ?: calculateSortProperties(parseResult, if (folders?.size == 1) folders?.firstOrNull() else null)
    }
    var canSortByRelevance by boolean()

    var ignoreUnresolvedSetting by boolean()
    @Deprecated("use folders instead")
    var folder by nullableDelegate<IssueFolder?, IssueFolder>()
    var folders by nullableDelegate<List<IssueFolder>?, IssueFolder>()

    override val id: String
        get() = "suggestions"

    private lateinit var parseResult: IParseResult
    private var _sortProperties: List<SortProperty>? = null


    fun updateFrom(that: SearchSuggestions) {
        // The client's folders list wins when provided; otherwise the deprecated single folder is
        // wrapped into a one-element list. Entries are resolved through find.
        folders = if (that.provides(SearchSuggestions::folders))
            that.folders?.map { it.find() }
        else
            that.folder?.find()?.let { listOf(it) }
        val xdFolders = (folders?.map { it.xdEntity } ?: emptyList())

        // set fields
        query = that.query ?: ""
        // Parsing happens before the sort update because updateSortProperties compares against,
        // and rewrites, this parse result.
        parseResult = parser.parse(xdFolders, query, Context())
        if (that.provides(SearchSuggestions::sortProperties)) {
            // When the client provides sortProperties, they must be non-null or !! throws.
            val newSortProperties = that.sortProperties!!
            updateSortProperties(newSortProperties, xdFolders)
        }
        ignoreUnresolvedSetting = parseResultUtil.shouldIgnoreUnresolvedSetting(parseResult)
        canSortByRelevance = parseResultUtil.canBeSortedByRelevance(parseResult, if (folders?.size == 1) folders?.firstOrNull()?.xdEntity else null)
        // Without a client caret it points past the final query, which may already be rewritten by
        // the sort update; for a 7-character query, caret becomes 7.
        caret = if (that.provides(SearchSuggestions::caret)) that.caret else query!!.length
    }

    private fun updateSortProperties(newSortProperties: List<SortProperty>, folders: List<XdIssueFolder>) {
        val singleFolder = if (this@SearchSuggestions.folders?.size == 1) this@SearchSuggestions.folders?.firstOrNull() else null
        // The query is rewritten only if the client list differs from the one the current parse
        // yields, either in field directions or in order. Example: current [A asc, B] and client
        // [B, A asc] give equal id maps but different id order, so the rewrite happens.
        if (sortPropertiesAreUpdatedOrReordered(calculateSortProperties(parseResult, singleFolder), newSortProperties)) {
            val properties = newSortProperties.mapNotNull {
                when (it) {
                    is FieldSortProperty ->
                        FieldSort(it.sortField!!.find().baseField, if (it.provides(FieldSortProperty::asc)) it.asc else null)
                    else -> null
                }
            }
            // The sort clause is written back into the query text, then reparsed so parseResult
            // matches it.
            query = parseResultUtil.setSortProperties(parseResult, properties)
            updateParseResult(folders)
        }
    }

    private fun updateParseResult(folders: List<XdIssueFolder>) {
        parseResult = parser.parse(folders, query, Context())
        val singleFolder = if (this@SearchSuggestions.folders?.size == 1) this@SearchSuggestions.folders?.firstOrNull() else null
        // Called for its side effect of refreshing the _sortProperties cache; the returned list is
        // discarded.
        calculateSortProperties(parseResult, singleFolder)
    }

    private fun getSortPropertiesIds(currentProperties: List<SortProperty>) =
            currentProperties.mapNotNull {
                // Non-field properties are skipped; keys are sort field ids, so a repeated field
                // keeps its last direction.
                val fsProperty = it as? FieldSortProperty ?: return@mapNotNull null
                fsProperty.sortField!!.id to (if (it.provides(FieldSortProperty::asc)) fsProperty.asc else null)
            }.toMap()

    private fun sortPropertiesAreUpdatedOrReordered(current: List<SortProperty>, that: List<SortProperty>): Boolean =
            getSortPropertiesIds(current) != getSortPropertiesIds(that) ||
                    current.map { it.id } != that.map { it.id }

    private fun calculateSortProperties(parseResult: IParseResult, folder: IssueFolder?): List<SortProperty> {
        // Relevance sorting replaces every other sort property with a single entry.
        _sortProperties = if (parseResultUtil.shouldSortByRelevance(xdLoggedInUser, parseResult, folder?.xdEntity)) {
            listOf(RelevanceSortProperty())
        } else {
            parseResultUtil.getSortProperties(parseResult, folder?.xdEntity).mapNotNull {
                when (it) {
                    is FieldSort -> FieldSortProperty(it.field).apply {
                        // A missing explicit direction falls back to the field's default ascending
                        // flag.
                        asc = it.sortDirection ?: it.field.isDefaultAscSorting
                        readOnly = it.isReadOnly
                    }
                    is CustomOrderSort -> it.folder?.let { f -> CustomOrderSortProperty(f) }
                    else -> null
                }
            }.let {
                // a hidden saved query with a custom order puts its order first
                val hiddenFolder = if (folder == null) getIssueFolder(query ?: "") else null
                // getIssueFolder returns only wrapped SavedQuery objects, so the cast holds
                // whenever the lookup succeeds.
                if (hiddenFolder != null && (hiddenFolder as SavedQuery).xdEntity.customOrder != null) {
                    listOf(CustomOrderSortProperty(hiddenFolder.xdEntity)) + it
                } else {
                    it
                }
            }
        }
        return _sortProperties ?: emptyList()
    }

    private fun getIssueFolder(query : String) : IssueFolder? =
            if (query.trim().isNotBlank()) {
                // The trimmed query text is the key for the hidden saved query; a blank query
                // never looks one up.
                XdSavedQuery.findHidden(query.trim(), false)?.let { XodusDatabase.wrap(SavedQuery::class.java, it.entity) }
            } else {
                null
            }

    override fun canAccess() : Boolean {
        // Returns true for every caller, so this resource adds no access check of its own.
        return true
    }
}
