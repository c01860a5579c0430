/*
 * HTTP 404 client error. Unlike the other subclasses, its params may be null.
 */
package jetbrains.youtrack.gaprest.exception

import javax.ws.rs.core.Response

class LocalizedNotFoundException(messageId: String, vararg params: Any?) : LocalizedClientErrorException(Response.Status.NOT_FOUND, messageId, *params)
