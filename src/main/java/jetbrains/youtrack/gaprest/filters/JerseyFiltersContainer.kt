/*
 * Mutable holder for collections of Jersey request and response filters; both stay null until
 * assigned.
 */
package jetbrains.youtrack.gaprest.filters

import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ContainerResponseFilter

class JerseyFiltersContainer {
    var requestFilters: Collection<ContainerRequestFilter>? = null
    var responseFilters: Collection<ContainerResponseFilter>? = null
}
