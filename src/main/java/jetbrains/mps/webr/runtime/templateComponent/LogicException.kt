package jetbrains.mps.webr.runtime.templateComponent

/**
 * A failure of the application's rules (not of the program): its message is shown to the user as it is.
 */
open class LogicException : RuntimeException {
    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?) : super(message, cause)
}
