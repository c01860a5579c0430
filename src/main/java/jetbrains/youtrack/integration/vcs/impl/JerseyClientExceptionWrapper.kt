/*
 * Adapts Jersey client exceptions to RemoteSystemException, reporting the status code and messages
 * of the wrapped cause.
 */
package jetbrains.youtrack.integration.vcs.impl

import javax.ws.rs.ProcessingException
import javax.ws.rs.WebApplicationException

class JerseyClientExceptionWrapper : RemoteSystemException {
    constructor(wae: WebApplicationException) : super(wae)
    constructor(exception: ProcessingException) : super(exception)

    /**
     * Uses the HTTP status of a wrapped WebApplicationException; a ProcessingException, a missing
     * response or status 0 falls back to 400.
     */
    override val code: Int get() = ((cause as? WebApplicationException)?.response?.status?.takeIf { it != 0 } ?: 400)
    override val message: String?
        get() = if (cause != null) cause?.message else super.message

    override fun getLocalizedMessage(): String = if (cause != null) {
        cause!!.localizedMessage
    } else super.getLocalizedMessage()
}
