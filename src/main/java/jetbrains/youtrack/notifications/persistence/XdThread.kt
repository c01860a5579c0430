package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp

/**
 * The notifications of one recipient about one container (an issue, an article) as a thread of
 * the inbox: when it last got a message and when the recipient was last notified of it. A thread
 * goes away with its recipient.
 */
abstract class XdThread(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdThread>(storeContainer = LegacyStoreContainer)

    var recipient: XdUser by xdLink1(XdUser, onTargetDelete = OnDeletePolicy.CASCADE)

    var lastUpdated by xdLongProp()

    var notified by xdLongProp()
}
