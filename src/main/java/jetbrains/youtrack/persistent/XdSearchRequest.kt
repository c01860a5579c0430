/*
 * Stores a search request tied to one user by a required link; the companion's new(user) sets that
 * link on creation.
 */
package jetbrains.youtrack.persistent

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink1

/**
 * The search request of a user, made together with the user.
 */
class XdSearchRequest(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdSearchRequest>("SearchRequest", LegacyStoreContainer) {
        fun new(user: XdUser): XdSearchRequest = new { this.user = user }
    }

    var user: XdUser by xdLink1(XdUser)
}
