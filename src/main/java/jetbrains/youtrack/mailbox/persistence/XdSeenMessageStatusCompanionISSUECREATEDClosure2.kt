/*
 * Marks the given seen-message status as handled without error, with no retry.
 */
package jetbrains.youtrack.mailbox.persistence

internal object XdSeenMessageStatusCompanionISSUECREATEDClosure2 : (XdSeenMessageStatus) -> Unit {
    override fun invoke(status: XdSeenMessageStatus) {
        status.error = false
        status.retry = false
    }
}
