package jetbrains.youtrack.reports

/**
 * Constructors mirror those of Exception so a calculation failure can be raised with or without a
 * message and cause.
 */
open class ReportCalculationException: Exception {

    /**
     * Subclasses return true when their message should be rendered as wiki markup; the default is
     * plain text.
     */
    open fun wikifyExceptionMessage(): Boolean = false

    // constructors

    /**
     * Constructs a new exception with `null` as its detail message.  The cause is not initialized, and may subsequently be initialized by a call to [Throwable.initCause].
     */
    constructor() : super()

    /**
     * Constructs a new exception with the specified detail message.  The cause is not initialized, and may subsequently be initialized by a call to [Throwable.initCause].
     * @param msg
     * *         the detail message. The detail message is saved for later retrieval by the [getMessage()][Throwable.getMessage] method.
     */
    constructor(msg: String) : super(msg)

    /**
     * Constructs a new exception with the specified detail message and cause.
     *
     *
     * Note that the detail message associated with `cause` is *not* automatically incorporated into this exception's detail message.
     *
     * @param msg
     * *         the detail message (which is saved for later retrieval by the [getMessage()][Throwable.getMessage] method).
     * *
     * @param cause
     * *         the cause (which is saved for later retrieval by the [getCause()][Throwable.getCause] method).
     */
    constructor(msg: String, cause: Throwable) : super(msg, cause)

    /**
     * Constructs a new exception with the specified cause and a detail message of `cause.toString()` (which typically contains the class and detail message of `cause`).
     * @param cause
     * *         the cause (which is saved for later retrieval by the [getCause()][Throwable.getCause] method).
     */
    constructor(cause: Throwable) : super(cause)

    /**
     * Constructs a new exception with the specified detail message, cause, suppression enabled or disabled, and writable stack trace enabled or disabled.
     *
     * @param msg
     * *         the detail message.
     * *
     * @param cause
     * *         the cause.
     * *
     * @param enableSuppression
     * *         whether or not suppression is enabled or disabled
     * *
     * @param writableStackTrace
     * *         whether or not the stack trace should be writable
     *
     */
    constructor(msg: String, cause: Throwable, enableSuppression: Boolean, writableStackTrace: Boolean)
            : super(msg, cause, enableSuppression, writableStackTrace)
}
