/*
 * Receives a send's outcome: recipients and message ID, or the failure.
 */
package jetbrains.youtrack.api.notifications

interface MessageSendListener {
    fun ok(recipients: Array<String>, messageId: String)
    fun error(exception: Exception)
}
