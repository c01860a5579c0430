/*
 * Runs after resource matching, decides from the HTTP method and the matched handler's annotations
 * whether the request is read-only, and sets the current transient session's upgrade hook to
 * match. A read-only request gets a hook that logs and throws; any other request gets null. Either
 * assignment replaces the hook left by DenyDatabaseUpdatesOnPreMatchingStageFilter.
 */
package jetbrains.youtrack.gaprest.filters

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.container.ContainerRequestContext
import javax.ws.rs.container.ContainerRequestFilter
import javax.ws.rs.container.ResourceInfo
import javax.ws.rs.core.Context
import javax.ws.rs.ext.Provider

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.teamsys.dnq.runtime.util.DnqUtils

import mu.KLogging

/**
 * This filter sets an upgrade hook that disallows any database updates during processing of a read-only request.
 * GET/OPTIONS/HEAD requests are read-only unless the handler is annotated with [ReadWriteTransactional];
 * other requests are read-only only if the handler is annotated with [ReadonlyTransactional].
 */
@Provider
class ReadonlyTransactionUpdaterFilter : ContainerRequestFilter {
    /**
     * Supplies the matched resource class and method, used both for the annotation check and in
     * the error message.
     */
    @Context
    lateinit var requestInfo: ResourceInfo

    @Context
    lateinit var request: HttpServletRequest

    /**
     * Compared case-sensitively against requestContext.method exactly as reported.
     */
    private val readonlyHttpMethods = setOf(
            "GET",
            "OPTIONS",
            "HEAD"
    )

    override fun filter(requestContext: ContainerRequestContext) {
        if (methodIsReadOnly(requestContext)) {
            DnqUtils.getCurrentTransientSession().upgradeHook = {
                throw ReadonlyTransactionException(
                        "Request " + request.method + " " + request.requestURL +
                                " mapped to " + requestInfo.resourceClass.name + "." + requestInfo.resourceMethod.name +
                                " must not modify database, but it has tried")
                        .apply { logger.error(this.message, this) }
            }
        } else {
            // Resetting to null is what lifts the pre-matching deny hook, so write handlers can
            // modify the database.
            DnqUtils.getCurrentTransientSession().upgradeHook = null
        }
    }

    private fun methodIsReadOnly(requestContext: ContainerRequestContext): Boolean {
        return if (readonlyHttpMethods.contains(requestContext.method)) {
            !isAnnotated(ReadWriteTransactional::class.java)
        } else {
            isAnnotated(ReadonlyTransactional::class.java)
        }
    }

    private fun isAnnotated(annotation: Class<out Annotation>): Boolean {
        // With no matched resource method, the method counts as annotated. A GET then yields
        // !true, so it is writable, while a POST yields true, so it is read-only.
        return requestInfo.resourceMethod?.isAnnotationPresent(annotation) ?: true
    }

    companion object: KLogging()
}
