/*
 * Turns sprint link events into two response shapes. marshall maps each removed and added linked
 * entity to its sprint id and wraps the lists with the event in a SprintChangeVO. marshallCompat
 * maps the same links to id-and-name values in a SprintChangeFieldVO. The reported category is the
 * injected EventCategory.
 */
package jetbrains.youtrack.rest.event

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.XdSprint
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.marshaller.EventMarshaller
import jetbrains.youtrack.rest.issue.beans.SprintFieldValue

import kotlinx.dnq.toXd

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class SprintEventMarshaller : EventMarshaller {

    /**
     * Spring fills this lateinit field. Calling getCategory before injection throws.
     */
    @Autowired
    private lateinit var sprintCategory: EventCategory

    override fun getCategory(): EventCategory = sprintCategory

    override fun marshall(event: Event): ChangeVO {
        return SprintChangeVO(
                event.removedLinks.map { (it.toXd<XdSprint>()).sprintId },
                event.addedLinks.map { (it.toXd<XdSprint>()).sprintId },
                event
        )
    }

    override fun marshallCompat(event: Event): CompatibleFieldVO {
        return SprintChangeFieldVO(
                event.removedLinks.map { it.toSprintFieldValue() },
                event.addedLinks.map { it.toSprintFieldValue() }
        )
    }

    /**
     * Reads the link entity as an XdSprint. Both lists keep the order of the event's link lists.
     */
    private fun Entity.toSprintFieldValue(): SprintFieldValue {
        val sprint = toXd<XdSprint>()
        return SprintFieldValue(sprint.sprintId, sprint.name)
    }
}
