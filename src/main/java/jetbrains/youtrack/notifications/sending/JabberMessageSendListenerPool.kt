package jetbrains.youtrack.notifications.sending

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.jabber.JabberMessageSendListener
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Component

/**
 * The listeners that want to know when a Jabber message has been sent: every JabberMessageSendListener bean of
 * the context, told in turn.
 */
@Component("jabberMessageSendListenerPool")
class JabberMessageSendListenerPool {
    @Autowired(required = false)
    var listeners: List<JabberMessageSendListener> = emptyList()

    fun onMessageSent(to: Entity, issue: Entity?) {
        listeners.forEach { it.onMessageSent(to, issue) }
    }
}
