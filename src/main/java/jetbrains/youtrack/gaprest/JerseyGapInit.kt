package jetbrains.youtrack.gaprest

import jetbrains.gap.resource.pojo.GapJacksonFeature
import jetbrains.mps.webr.rpc.rest.filter.runtime.TransactionalResourceFilter
import org.glassfish.jersey.server.ResourceConfig
import org.springframework.stereotype.Component

/**
 * The settings of the REST application behind GapRestServlet that its registrations do not make:
 * JSON is read and written by GapJacksonFeature alone, so Jersey's MOXy JSON and discovered Jackson JSON stay off.
 * Every request runs in a store session of TransactionalResourceFilter; Jersey makes the filter, as it needs the
 * request's CloseableService, and runs it before every other filter (their priorities start at 1000). Jersey
 * reads a priority of 0 or below as none given and falls back to 5000, so the filter is registered at 1.
 */
@Component("gapInit")
class JerseyGapInit : GapInit {
    override fun invoke(config: ResourceConfig) {
        config.property("jersey.config.disableMoxyJson", true)
        // Names the JSON feature in use, so the JacksonFeature that Jersey discovers on the class path stays off.
        config.property("jersey.config.server.jsonFeature", GapJacksonFeature::class.java.simpleName)
        config.register(TransactionalResourceFilter::class.java, 1)
    }
}
