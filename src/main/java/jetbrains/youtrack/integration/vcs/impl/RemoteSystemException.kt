/*
 * Base unchecked exception for failures reported by a remote system; subclasses supply a numeric
 * code, and every constructor passes straight through to RuntimeException.
 */
package jetbrains.youtrack.integration.vcs.impl

abstract class RemoteSystemException : RuntimeException {
    abstract val code: Int

    constructor() : super()
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
    constructor(cause: Throwable) : super(cause)
    constructor(message: String, cause: Throwable, enableSuppression: Boolean, writableStackTrace: Boolean) : super(message, cause, enableSuppression, writableStackTrace)
}
