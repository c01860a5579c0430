package jetbrains.youtrack.scripts.sandbox

/**
 * A script failed to load or to run; the message is shown to the script's author.
 */
open class EvaluationException : RuntimeException {
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)

    override val message: String get() = super.message.orEmpty()
}
