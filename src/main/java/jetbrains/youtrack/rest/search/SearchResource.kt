/*
 * Serves the search box's query assistance for logged-in users: completion suggestions, style
 * ranges for underlining the query, or both in one response. Each endpoint checks login, turns the
 * `wfId` set into issue folders and hands the query to the shared `parser` against those folders.
 * A missing query is treated as an empty string, and a caret outside the query is moved to its end
 * before any lookup. Suggestions are the parser's results followed by the user's matching recent
 * searches.
 */
package jetbrains.youtrack.rest.search

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam

import jetbrains.charisma.persistent.parser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.recentSearchesContainer
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.context.Context
import jetbrains.youtrack.core.persistent.issue.XdIssueFolder
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.persistent.IssueFolders
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.restInternal.JaxbSuggest

import org.springframework.stereotype.Component

@Component
@Path("/search")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class SearchResource : Resource {
    @GET
    @Path("/suggest")
    @Produces("application/x-javascript;charset=UTF-8", "application/xml;charset=UTF-8", "application/json;charset=UTF-8")
    fun getSuggest(@QueryParam("wfId") wfId: Set<String>,
                   @QueryParam("query") query: String?,
                   @QueryParam("caret") caret: Int?,
                   @QueryParam("optionsLimit") optionsLimit: Int?): JaxbSuggest {
        IsLoggedInSecurityConstraint.check()
        // Folder ids that match nothing are dropped without error, so an empty or fully unknown
        // `wfId` set yields an empty folder list.
        val folders = getFolders(wfId)
        return getSuggests(query, caret, optionsLimit, folders)
    }

    @GET
    @Path("/underline")
    @Produces("application/x-javascript;charset=UTF-8", "application/xml;charset=UTF-8", "application/json;charset=UTF-8")
    fun getUnderline(@QueryParam("wfId") wfId: Set<String>,
                     @QueryParam("query") query: String?): JaxbStyledUnderline {
        IsLoggedInSecurityConstraint.check()
        val folders = getFolders(wfId)
        return getUnderline(query, folders)
    }

    @GET
    @Path("/underlineAndSuggest")
    @Produces("application/x-javascript;charset=UTF-8", "application/xml;charset=UTF-8", "application/json;charset=UTF-8")
    fun getUnderlineAndSuggest(@QueryParam("wfId") wfId: Set<String>,
                               @QueryParam("query") query: String?,
                               @QueryParam("caret") caret: Int?,
                               @QueryParam("optionsLimit") optionsLimit: Int?): JaxbStyledUnderlineAndSuggest {
        IsLoggedInSecurityConstraint.check()
        val folders = getFolders(wfId)
        // Both halves use the same resolved folder list, so the underline and the suggestions
        // describe the same query against the same folders.
        return JaxbStyledUnderlineAndSuggest(getUnderline(query, folders), getSuggests(query, caret, optionsLimit, folders))
    }

    private fun getSuggests(query: String?,
                            caret: Int?,
                            optionsLimit: Int?,
                            folder: Iterable<XdIssueFolder>): JaxbSuggest {
        val actualQuery = query ?: ""
        // The normalized caret is both sent back in the response and used for the lookup, so the
        // client sees the position that was actually used.
        val actualCaret = normalizeCaret(caret, actualQuery)
        return JaxbSuggest(actualQuery, actualCaret, getSuggestsItems(actualQuery, actualCaret, optionsLimit, folder))
    }

    private fun normalizeCaret(caret: Int?, actual: String): Int {
        // A caret at the end is valid, so for query "abc" caret 3 stays 3 and caret 0 stays 0,
        // while caret 5, -1 or null all become 3.
        return if (caret != null && caret >= 0 && caret <= actual.length) caret else actual.length
    }

    private fun getSuggestsItems(query: String?,
                                 caret: Int?,
                                 optionsLimit: Int?,
                                 folders: Iterable<XdIssueFolder>): Iterable<SuggestItem> {
        val actualQuery = query ?: ""
        // Repeats the normalization from getSuggests, which leaves an already valid caret
        // unchanged.
        val actualCaret = normalizeCaret(caret, actualQuery)
        // A missing, zero or negative limit falls back to 15, so optionsLimit=0 gives 15 options
        // and optionsLimit=4 gives 4.
        val actualLimit = if (optionsLimit != null && optionsLimit >= 1) optionsLimit else 15
        val recentSuggestionsItems = recentSearchesContainer.suggestRecentQueries(xdLoggedInUser, actualQuery, actualCaret)
        // The limit is passed only to the parser, and the recent-query items are appended after
        // its results without being counted against it.
        return parser.suggest(folders, actualQuery, Context(), actualCaret, actualLimit) + recentSuggestionsItems
    }

    private fun getUnderline(query: String?, folders: Iterable<XdIssueFolder>): JaxbStyledUnderline {
        val actualQuery = query ?: ""
        // Only style ranges are computed here; no caret or limit takes part in underlining.
        val ranges = parser.getStyleRanges(folders, actualQuery, Context())
        return JaxbStyledUnderline(actualQuery, ranges)
    }

    private fun getFolders(ids: Set<String>): Iterable<XdIssueFolder> {
        return ids.mapNotNull { IssueFolders.findById(it) }
    }

}
