/*
 * Handles total-vote changes as a plain property change, reusing PropertyChangeVO for the REST
 * form and offering no compatible form.
 */
package jetbrains.youtrack.rest.event.marshaller

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.ChangeVO
import jetbrains.youtrack.rest.event.CompatibleFieldVO
import jetbrains.youtrack.rest.event.PropertyChangeVO
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

@Component
class VotesEventMarshaller : EventMarshaller {
    @Autowired
    private lateinit var totalVotesCategory: EventCategory

    override fun getCategory(): EventCategory {
        return totalVotesCategory
    }

    override fun marshall(event: Event): ChangeVO {
        return PropertyChangeVO(event)
    }

    /**
     * Null gives vote changes no compatible representation, unlike categories whose marshallCompat
     * builds a ChangeFieldVO.
     */
    override fun marshallCompat(event: Event): CompatibleFieldVO? = null
}
