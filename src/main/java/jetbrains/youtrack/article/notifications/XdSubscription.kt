/*
 * Persistent base of a subscription, kept in the legacy store and tied to exactly one owning user.
 */
package jetbrains.youtrack.article.notifications

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

/**
 * A user's subscription to documents; it goes away with its owner.
 */
abstract class XdSubscription(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdSubscription>(storeContainer = LegacyStoreContainer)

    /**
     * xdLink1 makes the owner mandatory, so a subscription cannot be saved without one.
     */
    var owner: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)
}
