package jetbrains.youtrack.event.issue

import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.EventHandler
import jetbrains.youtrack.event.persistent.EventProducerImpl.RingBufferTxn
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import org.springframework.stereotype.Component

/**
 * Every change of an issue makes its direct live update event: a move keeps the project the issue left, and a change
 * of the subtask links alone leaves the event for the subtask views only.
 */
@Component
class IssueDirectEventHandlerImpl : EventHandler {
    override fun handleEvent(txn: RingBufferTxn, issue: Entity, value: Pair<InMemoryEventType, Entity>): Boolean {
        val event: Entity? = value.second
        val member = event?.getProperty("memberName") as String?
        if (member == null || (member != txn.subtask && member != txn.parent)) txn.subtasksOnly = false
        if (event != null && member == "project" && value.first == InMemoryEventType.MODIFY_LINK) {
            event.getLinks(XdAbstractEvent.linkToRemovedValues(member)).firstOrNull()?.let { txn.oldProject = it.id }
        }
        return true
    }
}
