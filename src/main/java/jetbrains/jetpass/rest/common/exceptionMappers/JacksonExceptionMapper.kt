package jetbrains.jetpass.rest.common.exceptionMappers

import com.fasterxml.jackson.core.JsonProcessingException

import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper

import jetbrains.jetpass.rest.common.toJSON

/**
 * A request body that is not valid JSON, or does not fit the expected type, is a bad request; the
 * error body names the parser's complaint.
 */
open class JacksonExceptionMapper<E : JsonProcessingException> : ExceptionMapper<E> {
    override fun toResponse(exception: E): Response = Response.status(Response.Status.BAD_REQUEST)
            .type(MediaType.APPLICATION_JSON_TYPE)
            .entity(exception.toJSON().apply { error_description = exception.originalMessage })
            .build()
}
