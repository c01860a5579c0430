/*
 * Factory for MessageSendListener objects; both callbacks default to null, so callers may pass
 * only the ones they need.
 */
package jetbrains.youtrack.api.notifications.jabber

import jetbrains.youtrack.api.notifications.MessageSendListener

interface JabberSendListenerFactory {
    fun newListener(onSuccess: ((Array<String>) -> Unit)? = null, onError: ((Exception) -> Unit)? = null): MessageSendListener
}
