/*
 * Handles work item events: marshall wraps each event in WorkItemsChangeVO, and no compatible form
 * is offered.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class WorkItemEventMarshaller : EventMarshaller {
    @Autowired
    private lateinit var workItemCategory: EventCategory

    override fun getCategory(): EventCategory {
        return workItemCategory
    }

    override fun marshall(event: Event): ChangeVO {
        return WorkItemsChangeVO(event)
    }

    /**
     * The null result gives work item events no compatible representation.
     */
    override fun marshallCompat(event: Event): CompatibleFieldVO? = null
}
