/*
 * Validates a Retrofit response before its body is used, turning failures into
 * ClientErrorException and returning the same response for chaining.
 */
package jetbrains.youtrack.integration.vcs

import com.fasterxml.jackson.databind.ObjectMapper

import javax.ws.rs.ClientErrorException

import jetbrains.youtrack.integration.objectMapper

import retrofit2.Response

inline fun <T> Response<T>.check(customError: (ObjectMapper, String) -> String? = { _, _ -> null }): Response<T> {
    if (raw().isRedirect && raw().request.method != "GET" && raw().request.method != "HEAD") {
        throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), 404)
    }

    val contentType = raw().body?.contentType()?.let { "${it.type}/${it.subtype}" } ?: "unknown"
    // Only type and subtype are compared, so a 404 with application/json; charset=utf-8 counts as
    // JSON and falls through, which lets customError read its body.
    if (raw().code == 404 && contentType != "application/json") {
        throw ClientErrorException(Localization.entityNotFoundCheckRepositoryURL(), 404)
    }

    if (!isSuccessful) {
        // The default customError returns null, which gives an exception with the status code
        // only.
        val remained = errorBody()?.string()?.let { customError(objectMapper, it) }
        if (remained != null) throw ClientErrorException(remained, code())
        throw ClientErrorException(code())
    }

    return this
}
