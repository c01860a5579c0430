/*
 * Keeps up to ten recent search strings per user profile: saving a search refreshes a matching
 * entry, otherwise recycles the oldest entry or creates one.
 */
package jetbrains.youtrack.search.service

import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.first
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query
import kotlinx.dnq.query.size
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.xdChildren0_N

val XdUserProfile.recentSearches: XdMutableQuery<XdRecentSearch> by xdChildren0_N(XdRecentSearch::userProfile)

fun XdUserProfile.saveRecentSearch(search: String) {
    if (search.isBlank()) {
        return
    }
    // Trimming first means " bug " and "bug" match the same stored entry.
    val trimmedSearch = search.trim()
    // Once 10 searches are stored, the least recently executed one is reused
    val recentSearch = recentSearches.query(XdRecentSearch::query eq trimmedSearch).firstOrNull()
            ?: if (recentSearches.size() >= 10) {
                // The ascending sort puts the smallest timestamp first.
                recentSearches.sortedBy(XdRecentSearch::recentExecution).first()
            } else {
                XdRecentSearch.new { userProfile = this@saveRecentSearch }
            }
    // For a recycled entry, this overwrites its old query text.
    recentSearch.query = trimmedSearch
    recentSearch.recentExecution = System.currentTimeMillis()
}
