/*
 * Keeps a client error's own status and wraps it in JSON. The reason phrase becomes the error code
 * and the message becomes the description, each with an empty-string fallback.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.ClientErrorException
import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.gap.resource.error.ApiError

@Provider
class WebAppExceptionMapper : ExceptionMapper<ClientErrorException>, YouTrackGapExceptionMapper {
    override fun toResponse(exception: ClientErrorException?): Response? {
        return jsonResponse(exception!!.response.status)
                .entity(ApiError(exception.response.statusInfo.reasonPhrase ?: "", error_description = exception.message ?: ""))
                .build()
    }
}
