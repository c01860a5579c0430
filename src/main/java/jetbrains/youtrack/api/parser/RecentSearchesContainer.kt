/*
 * Per-user store of recent search queries: it records queries, lists them in either order, and
 * suggests matches at a caret position.
 */
package jetbrains.youtrack.api.parser

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.base.SuggestItem

interface RecentSearchesContainer {
    fun suggestRecentQueries(user: XdUser, query: String, caret: Int): Iterable<SuggestItem>
    fun getRecentQueries(user: XdUser, asc: Boolean): Iterable<String>
    fun addSearchQuery(user: XdUser, query: String)
}
