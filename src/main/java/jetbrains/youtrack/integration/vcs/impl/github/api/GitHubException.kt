/*
 * Wraps GitHub client failures as a RemoteSystemException; code reports the HTTP status of a
 * causing RequestException, or 400 for any other cause.
 */
package jetbrains.youtrack.integration.vcs.impl.github.api

import jetbrains.youtrack.integration.vcs.impl.RemoteSystemException
import org.eclipse.egit.github.core.client.RequestException

class GitHubException : RemoteSystemException {
    constructor(exception: java.lang.Exception) : super(exception)
    constructor(message: String, cause: Throwable) : super(message, cause)

    override val code: Int
        get() = (cause as? RequestException)?.status ?: 400
}
