package jetbrains.youtrack.mailbox.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdParent

/**
 * How a mail rule finds the author of a fetched message. resolveUser gives the user (null when
 * there is none) and, for a user created on the way, the password generated for it.
 */
abstract class XdFromPolicy(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdFromPolicy>("FromPolicy", LegacyStoreContainer)

    var mailMapping: XdMailboxRule by xdParent(XdMailboxRule::fromPolicy)

    abstract fun resolveUser(name: String?, email: String): Pair<XdUser?, String?>
}
