/*
 * Turns a WebApplicationException from a Hub call into an Error. It prefers the server's JSON
 * error body and falls back to the response's HTTP status line when that body cannot be used.
 */
package jetbrains.jetpass.client.resource

import com.intellij.hub.core.Error
import com.intellij.hub.core.ErrorImpl
import java.net.URI
import javax.ws.rs.WebApplicationException
import jetbrains.jetpass.rest.dto.ErrorJSON

object ErrorHelper {
    @JvmStatic
    fun readError(ex: WebApplicationException): Error {
        val response = ex.response
        return runCatching {
            // Any failure inside runCatching leads to the fallback, such as an unreadable body or
            // a malformed error_uri in URI.create. The body's error_code replaces the HTTP status
            // only when it is present.
            val error = response.readEntity(ErrorJSON::class.java)
            ErrorImpl(
                error = error.error.orEmpty(),
                statusCode = error.error_code ?: response.statusInfo.statusCode,
                description = error.error_description.orEmpty(),
                developerMessage = error.error_developer_message,
                uri = error.error_uri?.let { URI.create(it) },
                field = error.error_field
            )
        }.getOrElse {
            // The body could not be read as an error entity; fall back to the HTTP status
            val type = response.statusInfo
            // The fallback uses only the status line, and the description is the exception message
            // or, when that is null, its class name.
            ErrorImpl(
                error = type.reasonPhrase,
                statusCode = type.statusCode,
                description = ex.message ?: ex.javaClass.name,
                developerMessage = null
            )
        }
    }
}
