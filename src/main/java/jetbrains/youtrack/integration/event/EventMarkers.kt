/*
 * Spring configuration that publishes two EventMarker beans, each built as a new marker with a
 * fixed id. The names given in @get:Bean, not the property names, are what lookups by name must
 * use.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.event.EventMarker
import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

@Configuration
open class EventMarkers {

    @get:Bean(name = ["buildServerChangeEventMarker"])
    open val buildServerEventMarker: EventMarker
        get() {
            val eventMarker = EventMarker()
            eventMarker.id = 2
            return eventMarker
        }

    @get:Bean(name = ["buildServerTaxidermyEventMarker"])
    open val buildServerTaxidermyEventMarker: EventMarker
        get() {
            val eventMarker = EventMarker()
            eventMarker.id = 4
            return eventMarker
        }
}
