package jetbrains.youtrack.notifications.jabber

import jetbrains.youtrack.api.notifications.MessageSendListener
import mu.NamedKLogging

/**
 * The base handling of a sent Jabber message: a failure is logged as an error, a success with its recipients
 * at debug level.
 */
open class JabberSendListenerAdapter : MessageSendListener {
    override fun error(exception: Exception) {
        logger.error("Error sending jabber message", exception)
    }

    override fun ok(recipients: Array<String>, messageId: String) {
        if (logger.isDebugEnabled) {
            logger.debug("Send jabber notification to ${recipients.joinToString("] [", "[", "]")}")
        }
    }

    companion object : NamedKLogging("jetbrains.youtrack.notifications")
}
