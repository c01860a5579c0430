package jetbrains.charisma.event

import org.springframework.context.annotation.Bean
import org.springframework.context.annotation.Configuration

/**
 * The application's own event markers. Events store only the marker id, so every marker bean has
 * an id of its own (0 means no marker; the build server markers use 2 and 4).
 */
@Configuration
open class CharismaEventMarkers {

    @get:Bean(name = ["silentApplyEventMarker"])
    open val silentApplyEventMarker: EventMarker
        get() = EventMarker().apply { id = 1 }

    @get:Bean(name = ["systemApplyEventMarker"])
    open val systemApplyEventMarker: EventMarker
        get() = EventMarker().apply { id = 3 }

    @get:Bean(name = ["lostAuthorEventMarker"])
    open val lostAuthorEventMarker: EventMarker
        get() = EventMarker().apply { id = 5 }
}
