/*
 * Turns one history record into a persistent event. With no earlier version, the entity's change
 * handler supplies a real event factory that writes an ADD event; otherwise versionAfter is a real
 * event, and it is cloned. A missing or removed author is replaced by createRealAuthor's result,
 * and the event is tagged with the lostAuthorEventMarker bean.
 */
package jetbrains.youtrack.event.refactoring.dto

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.charisma.event.EventMarker
import jetbrains.charisma.event.InMemoryEventType
import jetbrains.exodus.entitystore.Entity
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractPersistentEventFactory
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.XdRealEvent
import jetbrains.youtrack.event.persistent.changeHandler
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

public class RealHistoryItem(
        override val timestamp: Long,
        override val versionBefore: Entity?,
        override val versionAfter: Entity,
        override val author: XdUser?
) : AbstractHistoryItem() {

    override fun toEvent(lostAuthorSubstitution: Entity) {
        // Both lines test the same condition, so a marker is set exactly when the author was
        // substituted.
        val realAuthor = if (author == null || author.isRemoved) createRealAuthor(lostAuthorSubstitution) else author
        val marker = if (author == null || author.isRemoved) ServiceLocator.getBean("lostAuthorEventMarker") as EventMarker else null
        if (versionBefore == null) {
            val entity = versionAfter
            val entityModel = entity.changeHandler()
            if (entityModel != null) {
                val factory = entityModel.realEventFactory
                // If the entity has no change handler or no factory, no event is created.
                if (factory != null) {
                    (factory as AbstractPersistentEventFactory<*, XdEntity>).newEvent(entity.toXd(), realAuthor, InMemoryEventType.ADD, timestamp, null, marker, null)
                }
            }
        } else {
            // The clone is a new event; the original entity is left unchanged.
            versionAfter.toXd<XdRealEvent>().makeClone().also { clone ->
                realAuthor?.let { clone.author = it }
                marker?.let { clone.marker = it.id.toByte() }
            }
        }
    }

    /**
     * Copies every non-null property and blob, then the links: values links keep all their
     * targets, and every other link is copied as a single target.
     */
    private fun XdRealEvent.makeClone(): XdRealEvent {
        val newEvent = XdRealEvent.new()
        val thisEntity: Entity = this.entity
        val newEntity: Entity = newEvent.entity
        for (name in thisEntity.propertyNames) {
            thisEntity.getProperty(name)?.let { newEntity.setProperty(name, it) }
        }
        for (name in thisEntity.blobNames) {
            thisEntity.getBlob(name)?.let { newEntity.setBlob(name, it) }
        }
        for (itemName in thisEntity.linkNames) {
            if (XdAbstractEvent.isValuesLink(itemName)) {
                thisEntity.getLinks(itemName).forEach { newEntity.addLink(itemName, it) }
            } else {
                // The author is set through the typed property rather than as a raw link.
                if (itemName == "author") {
                    newEvent.author = this.author
                } else {
                    thisEntity.getLink(itemName)?.let { DirectedAssociationSemantics.setToOne(newEntity, itemName, it) }
                }
            }
        }
        return newEvent
    }
}
