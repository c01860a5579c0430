/*
 * Jersey request filter that runs before a request is matched to a resource and installs an
 * upgrade hook on the current transient session. When invoked, the hook logs and throws
 * ReadonlyTransactionException naming the request's HTTP method and URL.
 */
package jetbrains.youtrack.gaprest.filters

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.PreMatching
import javax.ws.rs.core.Context
import javax.ws.rs.ext.Provider

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.teamsys.dnq.runtime.util.DnqUtils

import mu.KLogging

@Provider
@PreMatching
class DenyDatabaseUpdatesOnPreMatchingStageFilter : ContainerRequestFilter {
    @Context
    lateinit var request: HttpServletRequest

    override fun filter(requestContext: ContainerRequestContext) {
        // The hook stays until something reassigns it; ReadonlyTransactionUpdaterFilter, which
        // runs after matching, overwrites it on each call with its own hook or null.
        DnqUtils.getCurrentTransientSession().upgradeHook = {
            throw ReadonlyTransactionException(
                    "Request " + request.method + " " + request.requestURL +
                            " must not modify database before matching, but it has tried")
                    .apply { logger.error(this.message, this) }
        }
    }

    companion object: KLogging()
}
