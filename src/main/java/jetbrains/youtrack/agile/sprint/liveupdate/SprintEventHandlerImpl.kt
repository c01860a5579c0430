/*
 * Turns a stored issue event into live-update messages on the ring buffer. A removal from sprints
 * becomes one removal message per removed sprint. A change of a field that boards estimate with
 * becomes one re-estimate message naming those boards. Every path returns false.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.ISSUE_TO_SPRINT_ASSOCIATION_NAME
import jetbrains.youtrack.agile.persistence.XdAgile
import jetbrains.youtrack.agile.sprint.ReEstimateDTO
import jetbrains.youtrack.agile.sprint.RemoveFromSprintDTO
import jetbrains.youtrack.event.persistent.EventHandler
import jetbrains.youtrack.event.persistent.EventProducerImpl.RingBufferTxn
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import org.springframework.stereotype.Component

/**
 * An issue taken off sprints is removed from each of them on their live boards; a change of the field that boards
 * estimate with re-estimates the issue on those boards.
 */
@Component
class SprintEventHandlerImpl : EventHandler {
    override fun handleEvent(txn: RingBufferTxn, issue: Entity, value: Pair<InMemoryEventType, Entity>): Boolean {
        val event: Entity? = value.second
        // An event with no memberName ends handling. The member name is both the link name checked
        // next and the prototype id looked up below.
        val member = event?.getProperty("memberName") as String? ?: return false
        if (member == ISSUE_TO_SPRINT_ASSOCIATION_NAME) {
            // Sends one RemoveFromSprintDTO per removed sprint, each with matchesBacklog false.
            event!!.getLinks(XdAbstractEvent.linkToRemovedValues(member)).forEach { txn.next.set(RemoveFromSprintDTO(it.id, issue.id, false)) }
        }
        // Members that are not a field prototype id stop here.
        val field = XdCustomFieldPrototype.findPrototypeById(member) ?: return false
        // Collects, by entity id, only the boards whose timePrototype is this field.
        val agiles = XdAgile.all().asSequence().filter { it.timePrototype == field }.map { it.entity.id }.toSet()
        if (agiles.isNotEmpty()) {
            val new = issue.getProperty(member)
            // The old value is read from the event against the issue's current value. The DTO
            // carries both values, the board ids and the issue id.
            txn.next.set(ReEstimateDTO(event!!.toXd<XdAbstractEvent>().getOldPropertyValue(new), new, agiles, issue.id))
        }
        return false
    }
}
