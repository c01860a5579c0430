/*
 * Creates a MessageSendListener from a success callback, which gets the recipients and message id,
 * and an error callback.
 */
package jetbrains.youtrack.api.notifications

interface MailSendListenerFactory {
    fun createContainerAwareListener(onSuccess: (Array<String>, String) -> Unit, onError: (Exception) -> Unit): MessageSendListener
}
