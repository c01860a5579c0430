/*
 * Turns JSON error bodies on 4xx and 5xx responses into typed JAX-RS exceptions, so callers get an
 * exception carrying the server's message. Responses without a body, with other statuses, or whose
 * body cannot be read as ErrorJSON pass through unchanged.
 */
package jetbrains.jetpass.client.filter

import java.io.IOException

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.InternalServerErrorException
import javax.ws.rs.NotAcceptableException
import javax.ws.rs.NotAllowedException
import javax.ws.rs.NotAuthorizedException
import javax.ws.rs.NotFoundException
import javax.ws.rs.NotSupportedException
import javax.ws.rs.ServiceUnavailableException
import javax.ws.rs.WebApplicationException
import javax.ws.rs.client.ClientRequestContext
import javax.ws.rs.client.ClientResponseContext
import javax.ws.rs.client.ClientResponseFilter
import javax.ws.rs.core.Response
import javax.ws.rs.core.Response.Status.*

import jetbrains.jetpass.rest.dto.ErrorJSON

import org.glassfish.jersey.client.ClientResponse

class ErrorFilter : ClientResponseFilter {

    @Throws(IOException::class)
    override fun filter(@Suppress("UNUSED_PARAMETER") requestContext: ClientRequestContext,
                        responseContext: ClientResponseContext) {
        if (!responseContext.hasEntity()) return
        val status = Response.Status.Family.familyOf(responseContext.status)
        if (status == Response.Status.Family.CLIENT_ERROR || status == Response.Status.Family.SERVER_ERROR) {
            // When no exception can be built, the elvis `return` leaves the response untouched
            // instead of throwing.
            throw createExceptionFromErrorResponse(responseContext) ?: return
        }
    }

    private fun createExceptionFromErrorResponse(context: ClientResponseContext) : WebApplicationException? {
        // Only Jersey's own response type supports the buffering used below, so other
        // implementations are skipped.
        if(context !is ClientResponse) return null

        val entity = try {
            // Buffering first keeps the body readable by later code even though it is consumed
            // here.
            context.bufferEntity()
            context.readEntity(ErrorJSON::class.java)
        } catch (t: Throwable) {
            // A body that is not a valid ErrorJSON is not an error of its own; the response simply
            // passes through.
            return null
        }

        // The developer message wins; otherwise the field is prefixed with a space, e.g. field
        // "email" and description "is invalid" give "email is invalid", and with no field only the
        // description is used.
        val message = entity.error_developer_message ?: "${entity.error_field?.let { "$it " } ?: ""}${entity.error_description}"

        // Codes with no Response.Status constant give null and, like unlisted codes such as 409,
        // fall to the generic else branch.
        return when (Response.Status.fromStatusCode(context.status)) {
            BAD_REQUEST -> BadRequestException(message)
            UNAUTHORIZED -> NotAuthorizedException(message)
            FORBIDDEN -> ForbiddenException(message)
            NOT_FOUND -> NotFoundException(message)
            METHOD_NOT_ALLOWED -> NotAllowedException(message)
            NOT_ACCEPTABLE -> NotAcceptableException(message)
            UNSUPPORTED_MEDIA_TYPE -> NotSupportedException(message)
            INTERNAL_SERVER_ERROR -> InternalServerErrorException(message)
            SERVICE_UNAVAILABLE -> ServiceUnavailableException(message)
            else -> WebApplicationException(message)
        }
    }
}
