package jetbrains.youtrack.gaprest

import jetbrains.gap.resource.pojo.GapJacksonFeature
import org.glassfish.jersey.server.ResourceConfig
import org.springframework.stereotype.Component

/**
 * The settings of the REST application behind GapRestServlet that its registrations do not make:
 * JSON is read and written by GapJacksonFeature alone, so Jersey's MOXy JSON and discovered Jackson JSON stay off.
 */
@Component("gapInit")
class JerseyGapInit : GapInit {
    override fun invoke(config: ResourceConfig) {
        config.property("jersey.config.disableMoxyJson", true)
        // Names the JSON feature in use, so the JacksonFeature that Jersey discovers on the class path stays off.
        config.property("jersey.config.server.jsonFeature", GapJacksonFeature::class.java.simpleName)
    }
}
