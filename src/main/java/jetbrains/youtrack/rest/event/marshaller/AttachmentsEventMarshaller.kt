/*
 * Turns attachment events into REST change objects: the full form wraps the event in an
 * AttachmentChangeVO, and the compatible form wraps it in an AttachmentChangeFieldVO. Neither form
 * inspects or filters the event, so neither returns null. The category it serves is injected by
 * Spring.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.AttachmentChangeFieldVO
import jetbrains.youtrack.rest.event.AttachmentChangeVO
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class AttachmentsEventMarshaller : EventMarshaller {

    /**
     * Injected by name and type; getCategory returns this bean to identify which events this
     * marshaller handles.
     */
    @Autowired
    private lateinit var attachmentsCategory: EventCategory

    override fun getCategory(): EventCategory = attachmentsCategory

    override fun marshall(event: Event): ChangeVO? = AttachmentChangeVO(event)

    override fun marshallCompat(event: Event): CompatibleFieldVO? = AttachmentChangeFieldVO(event)
}
