/*
 * Client error carrying HTTP 403 Forbidden with a localized message id.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response

class LocalizedForbiddenException(messageId: String, vararg params: Any) : LocalizedClientErrorException(Response.Status.FORBIDDEN, messageId, *params)
