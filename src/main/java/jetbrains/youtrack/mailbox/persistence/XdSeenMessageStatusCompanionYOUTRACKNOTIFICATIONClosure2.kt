/*
 * Marks the given seen-message status as error-free and not to be retried.
 */
package jetbrains.youtrack.mailbox.persistence

internal object XdSeenMessageStatusCompanionYOUTRACKNOTIFICATIONClosure2 : (XdSeenMessageStatus) -> Unit {
    override fun invoke(status: XdSeenMessageStatus) {
        status.error = false
        status.retry = false
    }
}
