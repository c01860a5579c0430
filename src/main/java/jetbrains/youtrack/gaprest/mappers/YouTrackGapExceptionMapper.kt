/*
 * Shared helper for the mappers: builds a response with the given status and a JSON UTF-8 content
 * type.
 */
package jetbrains.youtrack.gaprest.mappers

import java.nio.charset.StandardCharsets

import javax.ws.rs.core.Response

interface YouTrackGapExceptionMapper {
    fun jsonResponse(status: Int): Response.ResponseBuilder =
            Response.status(status)
                    .type("application/json ;charset=${StandardCharsets.UTF_8.displayName().lowercase()}")

    /**
     * Returns null unless overridden, as RuntimeExceptionMapper does.
     */
    fun getInterceptedClasses(): Collection<Class<*>>? {
        return null
    }
}
