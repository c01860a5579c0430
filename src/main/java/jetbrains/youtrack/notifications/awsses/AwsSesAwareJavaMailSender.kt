/*
 * Sends batches of MIME messages over one SMTP transport, opening a fresh connection whenever none
 * exists or the current one has dropped. Failures are collected per message, keyed by the caller's
 * original object when one is given. They are reported together in one MailSendException after the
 * transport is closed, so one bad message does not stop the rest. When the AWS SES configuration
 * parameter is present, each successfully sent message gets its Message-ID header replaced with
 * the id taken from the server's success reply.
 */
package jetbrains.youtrack.notifications.awsses

import com.sun.mail.smtp.SMTPTransport
import jetbrains.charisma.main.config.ConfigurationParameter
import mu.KLogging
import org.springframework.mail.MailAuthenticationException
import org.springframework.mail.MailSendException
import org.springframework.mail.javamail.JavaMailSenderImpl
import java.util.Date
import javax.mail.Address
import javax.mail.AuthenticationFailedException
import javax.mail.Transport
import javax.mail.internet.MimeMessage

class AwsSesAwareJavaMailSender : JavaMailSenderImpl() {
    /**
     * Read once when the sender is built; only the presence of the parameter matters, not its
     * value.
     */
    private val isAwsSes = ConfigurationParameter.getParameter("jetbrains.youtrack.awsses.configuration") != null

    /**
     * Send the given array of MimeMessage objects, closing the transport after all
     * messages are sent.
     *
     * @param mimeMessages MIME messages to send
     * @param originalMessages original message objects (of type SimpleMailMessage or
     * MimeMessage) somewhat corresponding to the MIME messages
     */
    override fun doSend(mimeMessages: Array<MimeMessage>, originalMessages: Array<Any?>?) {
        var failedMessages: MutableMap<Any, Exception>? = null
        var transport: Transport? = null
        try {
            for (i in mimeMessages.indices) {
                // Check transport connection first...
                if (transport == null || !transport.isConnected) {
                    if (transport != null) {
                        try {
                            transport.close()
                        } catch (ex: Exception) {
                            // Ignore - we're reconnecting anyway
                        }

                        transport = null
                    }
                    try {
                        transport = connectTransport()
                    } catch (ex: AuthenticationFailedException) {
                        // An authentication failure ends the whole batch at once, with no
                        // per-message failure map.
                        throw MailAuthenticationException(ex)
                    } catch (ex: Exception) {
                        // Effectively, all remaining messages failed...
                        for (j in i until mimeMessages.size) {
                            val original = if (originalMessages != null)
                                (originalMessages[j] ?: mimeMessages[j])
                            else
                                mimeMessages[j]
                            if (failedMessages == null) {
                                failedMessages = LinkedHashMap()
                            }
                            failedMessages[original] = ex
                        }
                        throw MailSendException("Mail server connection failed", ex, failedMessages)
                    }
                    // Fall through to actually send the message...
                }

                val mimeMessage = mimeMessages[i]
                try {
                    if (mimeMessage.sentDate == null) {
                        mimeMessage.sentDate = Date()
                    }
                    // saveChanges regenerates the Message-ID, so an id already set by the caller
                    // is read first and put back afterwards.
                    val messageId = mimeMessage.messageID
                    mimeMessage.saveChanges()  // update messageID
                    if (messageId != null) {
                        // Preserve explicitly specified message id...
                        mimeMessage.setHeader("Message-ID", messageId)
                    }
                    val recipients = mimeMessage.allRecipients
                    transport!!.sendMessage(mimeMessage, recipients ?: arrayOfNulls<Address>(0))
                    // The header is set after sending, so it changes only the caller's message
                    // object, which then carries the id the server used.
                    mimeMessage.setHeader("Message-ID", captureMessageId(mimeMessage, transport))
                } catch (ex: Exception) {
                    // A send failure is recorded and the loop moves on to the next message.
                    val original = if (originalMessages != null)
                        (originalMessages[i] ?: mimeMessage)
                    else
                        mimeMessage
                    if (failedMessages == null) {
                        failedMessages = LinkedHashMap()
                    }
                    failedMessages[original] = ex
                }
            }
        } finally {
            // A close error is still reported, with any failures gathered so far attached.
            try {
                transport?.close()
            } catch (ex: Exception) {
                if (failedMessages != null) {
                    throw MailSendException("Failed to close server connection after message failures", ex, failedMessages)
                } else {
                    throw MailSendException("Failed to close server connection after message sending", ex)
                }
            }
        }

        // Reached only after the transport is closed, so collected failures are thrown last.
        if (failedMessages != null) {
            throw MailSendException(failedMessages)
        }
    }

    private fun captureMessageId(message: MimeMessage, transport: Transport): String {
        // Workaround for AWS SES: on success the server replies with 250 followed by its own message id,
        // which is used instead of the generated one.
        if (isAwsSes) {
            try {
                val smtpTransport: SMTPTransport = transport as SMTPTransport
                // Only a 250 reply is used. The last space-separated word of the reply is taken as
                // the id, so "250 Ok abc" yields an id starting with "<abc@". A transport that is
                // not SMTP makes the cast throw; this is logged and the message's own id is
                // returned instead.
                if (smtpTransport.lastReturnCode == 250) {
                    val lastServerResponse = smtpTransport.lastServerResponse
                    val uniqueId = lastServerResponse.split(" ").last()
                    return "<${uniqueId.trim()}@eu-west-1.amazonses.com>"
                }
            } catch (e: Exception) {
                logger.warn("Failed to capture message id from AWS SES", e)
            }
        }
        return message.messageID
    }

    companion object : KLogging()
}
