/*
 * Routes each event to the marshaller registered for its category. Spring injects every
 * EventMarshaller bean, and setup indexes them by category once after injection, so marshall and
 * marshallCompat must not run before setup.
 */
package jetbrains.youtrack.rest.event

import javax.annotation.PostConstruct

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.rest.event.marshaller.EventMarshaller

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@Service("eventMarshaller")
class EventMarshallerDispatch {

    @Autowired
    private var marshallers: List<EventMarshaller> = listOf<EventMarshaller>()

    private lateinit var cache: Map<EventCategory, EventMarshaller>

    @PostConstruct
    fun setup() {
        // If two marshallers report the same category, associate keeps the last one in the list.
        cache = marshallers.associate { it.getCategory() to it }
    }

    fun marshall(event: Event): ChangeVO? {
        // An event whose category has no marshaller yields null instead of an error.
        val marshaller = cache[event.category]
        return marshaller?.marshall(event)
    }

    fun marshallCompat(event: Event): CompatibleFieldVO? {
        val marshaller = cache[event.category]
        return marshaller?.marshallCompat(event)
    }
}
