package jetbrains.youtrack.search.service

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.persistent.XdUserProfile
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent
import kotlinx.dnq.xdStringProp

/**
 * A query that the user ran, kept in their profile with the time it last ran.
 */
class XdRecentSearch(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdRecentSearch>("RecentSearch", LegacyStoreContainer)

    var userProfile: XdUserProfile by xdParent(XdUserProfile::recentSearches)

    var query by xdStringProp()

    var recentExecution by xdLongProp()
}
