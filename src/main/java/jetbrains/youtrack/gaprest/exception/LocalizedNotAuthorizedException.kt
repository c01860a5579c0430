/*
 * Client error carrying HTTP 401 Unauthorized with a localized message id.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response

class LocalizedNotAuthorizedException(messageId: String, vararg params: Any) : LocalizedClientErrorException(Response.Status.UNAUTHORIZED, messageId, *params)
