/*
 * Marks the given seen-message status as an error and turns retry off.
 */
package jetbrains.youtrack.mailbox.persistence

internal object XdSeenMessageStatusCompanionNOPERMISSIONSUSERClosure2 : (XdSeenMessageStatus) -> Unit {
    override fun invoke(status: XdSeenMessageStatus) {
        status.error = true
        status.retry = false
    }
}
