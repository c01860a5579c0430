/*
 * Maps the entity store's ReadonlyTransactionException to status 418 with an invalid_state code
 * and a fixed try-later text. The exception message, or a default readonly text when it is null,
 * is the third ApiError argument.
 */
package jetbrains.youtrack.gaprest.mappers

import javax.ws.rs.core.Response
import javax.ws.rs.ext.ExceptionMapper
import javax.ws.rs.ext.Provider

import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.gap.resource.error.ApiError

@Provider
class ReadOnlyEntityStoreExceptionMapper : ExceptionMapper<ReadonlyTransactionException>,
    YouTrackGapExceptionMapper {
    override fun toResponse(exception: ReadonlyTransactionException): Response {
        return jsonResponse(418)
            .entity(ApiError("invalid_state",
                "The application is currently in read-only mode. Please try again later.",
                exception.message ?: "Database is in readonly state"
            )).build()
    }
}
