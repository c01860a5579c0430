// Stand-in written for this program: decides whether a long input/output operation is cancelled.
package jetbrains.exodus.vfs

interface IOCancellingPolicy {
    fun needToCancel(): Boolean

    /** Cancels the operation, usually by throwing. */
    fun doCancel()
}
