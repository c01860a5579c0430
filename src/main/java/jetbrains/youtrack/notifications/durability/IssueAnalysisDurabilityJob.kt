package jetbrains.youtrack.notifications.durability

import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.notifications.persistence.XdEventMergeDurability
import jetbrains.youtrack.notifications.persistence.XdNotificationDurability
import kotlinx.dnq.XdEntityType

class IssueAnalysisDurabilityJob(id: Long) : AnalysisDurabilityJob<XdRealEvent>(id) {
    override fun getXdEventType(): XdEntityType<XdRealEvent> = XdRealEvent

    override fun getMergeDurability(): XdEventMergeDurability = XdNotificationDurability.get()
}
