/*
 * Default send listener: it logs failures as errors and, only at debug level, the recipients of a
 * sent mail.
 */
package jetbrains.youtrack.api.notifications

import mu.NamedKLogging

open class MailSendListenerAdapter : MessageSendListener {
    override fun error(exception: Exception) {
        logger.error("Error sending email", exception)
    }

    override fun ok(recipients: Array<String>, messageId: String) {
        if (logger.isDebugEnabled) {
            // Recipients a and b appear as [a] [b].
            logger.debug("Send mail notification to ${recipients.joinToString("] [", "[", "]")}")
        }
    }

    companion object: NamedKLogging("jetbrains.youtrack.notifications")
}
