package jetbrains.youtrack.gaprest

import org.glassfish.jersey.server.ResourceConfig
import org.springframework.stereotype.Component

/**
 * The settings of the REST application behind GapRestServlet that its registrations do not make:
 * JSON is read and written by GapJacksonFeature alone, so Jersey's MOXy JSON stays off.
 */
@Component("gapInit")
class JerseyGapInit : GapInit {
    override fun invoke(config: ResourceConfig) {
        config.property("jersey.config.disableMoxyJson", true)
    }
}
