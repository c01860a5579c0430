package jetbrains.youtrack.search.service

import jetbrains.youtrack.api.parser.RecentSearchesContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.parser.base.SuggestItem
import jetbrains.youtrack.parser.base.SuggestItemImpl
import jetbrains.youtrack.persistent.profile
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.sortedBy
import org.springframework.stereotype.Component

/**
 * The recent queries of a user are the searches kept in the user's profile (ten at most).
 */
@Component("recentSearchesContainer")
class RecentSearchesContainerImpl : RecentSearchesContainer {

    /**
     * The recent queries, newest first, that start with the text before the caret and are not the
     * query itself; each replaces the whole query.
     */
    override fun suggestRecentQueries(user: XdUser, query: String, caret: Int): Iterable<SuggestItem> {
        val typed = query.take(caret.coerceIn(0, query.length)).trim()
        return getRecentQueries(user, false).filter { it != query.trim() && it.startsWith(typed, ignoreCase = true) }.map {
            SuggestItemImpl().apply {
                option = it
                completionStart = 0
                completionEnd = query.length
                matchingStart = 0
                matchingEnd = typed.length
                caretPosition = it.length
            }
        }
    }

    override fun getRecentQueries(user: XdUser, asc: Boolean): Iterable<String> =
            user.profile.recentSearches.sortedBy(XdRecentSearch::recentExecution, asc).asSequence().mapNotNull { it.query }.toList()

    override fun addSearchQuery(user: XdUser, query: String) = user.profile.saveRecentSearch(query)
}
