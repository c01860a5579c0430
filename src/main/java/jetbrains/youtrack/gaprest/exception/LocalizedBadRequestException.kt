package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response

/**
 * Client error carrying HTTP 400 Bad Request with a localized message id.
 */
class LocalizedBadRequestException(messageId: String, vararg params: Any) : LocalizedClientErrorException(Response.Status.BAD_REQUEST, messageId, *params)
