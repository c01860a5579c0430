// Stand-in written for this program: the unchecked exception of the storage library.
package jetbrains.exodus

open class ExodusException : RuntimeException {
    constructor() : super()
    constructor(message: String?) : super(message)
    constructor(message: String?, cause: Throwable?) : super(message, cause)
    constructor(cause: Throwable?) : super(cause)

    companion object {
        /** The exception itself if it is an ExodusException, else one that wraps it. */
        @JvmStatic
        fun toExodusException(e: Throwable): ExodusException = e as? ExodusException ?: ExodusException(e.message, e)
    }
}
