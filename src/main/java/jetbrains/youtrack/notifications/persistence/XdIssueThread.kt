/*
 * Thread entity tied to one issue that keeps two separate lists of that issue's real events.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdRealEvent
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N

class XdIssueThread(entity: Entity) : XdThread(entity) {
    companion object : XdNaturalEntityType<XdIssueThread>(storeContainer = LegacyStoreContainer)

    /**
     * CASCADE deletes this thread along with its issue; the event links use CLEAR, so deleting an
     * event only drops it from the lists.
     */
    var issue by xdLink0_1(XdIssue, onDelete = OnDeletePolicy.CASCADE)
    val issueEvents by xdLink0_N(XdRealEvent, onDelete = OnDeletePolicy.CLEAR)
    val issueReadEvents by xdLink0_N(XdRealEvent, onDelete = OnDeletePolicy.CLEAR)
}
