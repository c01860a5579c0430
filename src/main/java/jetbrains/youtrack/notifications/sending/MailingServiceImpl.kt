/*
 * Sends prepared MIME messages in the background on the notifications task executor and reports
 * each outcome to an optional listener. `createMimeMessageHelper` gives callers a multipart UTF-8
 * message prefilled from the template. `send` then runs these steps on the executor thread: it
 * checks the outbound host, removes duplicate recipients, adds custom headers, rejects a message
 * with no recipients and hands the result to the mail sender. `init` has to run before sending so
 * that JavaMail's content handlers are registered and UTF-8 is the default encoding.
 * `createCustomService` builds another instance for a different sender that shares the executor
 * and the connection manager.
 */
package jetbrains.youtrack.notifications.sending

import java.nio.charset.StandardCharsets
import javax.activation.CommandMap
import javax.activation.MailcapCommandMap
import javax.annotation.PostConstruct
import javax.mail.Address
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.internet.MimeMessage
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.youtrack.api.notifications.MailSendListenerAdapter
import jetbrains.youtrack.api.notifications.MailingService
import jetbrains.youtrack.api.notifications.MessageSendListener
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.service.ConnectionToRemoteHostNotAllowedException
import jetbrains.youtrack.service.OutboundConnectionManager
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.core.task.TaskExecutor
import org.springframework.mail.MailException
import org.springframework.mail.MailPreparationException
import org.springframework.mail.MailSendException
import org.springframework.mail.MailSender
import org.springframework.mail.SimpleMailMessage
import org.springframework.mail.javamail.JavaMailSenderImpl
import org.springframework.mail.javamail.MimeMailMessage
import org.springframework.mail.javamail.MimeMessageHelper
import org.springframework.stereotype.Service

@LocalScoped
@Service("mailingService")
class MailingServiceImpl : MailingService {
    @Autowired
    @Qualifier("notificationsTaskExecutor")
    lateinit var taskExecutor: TaskExecutor

    @Autowired
    lateinit var mailSender: JavaMailSenderImpl

    @Autowired
    lateinit var templateMessage: SimpleMailMessage

    @Autowired
    lateinit var outboundConnectionManager: OutboundConnectionManager

    /**
     * Registers JavaMail handlers for HTML, XML, plain text, multipart and rfc822 content in the
     * process-wide default command map, so every later MIME message can find them.
     */
    @PostConstruct
    fun init() {
        // Register the JavaMail content handlers explicitly in the default command map
        val mc = CommandMap.getDefaultCommandMap() as MailcapCommandMap
        mc.addMailcap("text/html;; x-java-content-handler=com.sun.mail.handlers.text_html")
        mc.addMailcap("text/xml;; x-java-content-handler=com.sun.mail.handlers.text_xml")
        mc.addMailcap("text/plain;; x-java-content-handler=com.sun.mail.handlers.text_plain")
        mc.addMailcap("multipart/*;; x-java-content-handler=com.sun.mail.handlers.multipart_mixed")
        mc.addMailcap("message/rfc822;; x-java-content-handler=com.sun.mail.handlers.message_rfc822")
        CommandMap.setDefaultCommandMap(mc)

        mailSender.defaultEncoding = StandardCharsets.UTF_8.name()
    }

    /**
     * The instance is built by hand, so `init` does not run for it, and its empty template adds
     * nothing to new messages; the cast throws if the sender is not a `JavaMailSenderImpl`.
     */
    override fun createCustomService(sender: MailSender): MailingService {
        val impl = MailingServiceImpl()
        impl.mailSender = sender as JavaMailSenderImpl
        impl.templateMessage = SimpleMailMessage()
        impl.taskExecutor = taskExecutor
        impl.outboundConnectionManager = outboundConnectionManager
        return impl
    }

    override fun createMimeMessageHelper(): MimeMessageHelper {
        // The `true` flag makes the message multipart, so it can hold attachments and inline
        // parts.
        val msg = MimeMessageHelper(mailSender.createMimeMessage(), true, "UTF-8")
        // Copies whichever template fields are set, such as sender or subject, onto the new
        // message.
        templateMessage.copyTo(MimeMailMessage(msg))
        return msg
    }

    override fun send(mailMessage: MimeMessageHelper, customHeaders: Map<String, String>) {
        send(mailMessage, customHeaders, MailSendListenerAdapter())
    }

    override fun send(mailMessage: MimeMessageHelper, customHeaders: Map<String, String>, listener: MessageSendListener?) {
        // Read inside a transaction on the calling thread before the task is queued, and the
        // lambda captures the value.
        val isDefaultConfig = transactional { xdNotificationsConfig.defaultSmtp }
        taskExecutor.execute {
            try {
                // Skips the host check when no host is configured or when the default SMTP config
                // is active.
                if (mailSender.host != null
                        && !outboundConnectionManager.isConnectionAllowed(mailSender.host)
                        && !isDefaultConfig) {
                    // Wrapping the error in a `MailException` subtype sends it to the catch below,
                    // which passes it to the listener.
                    throw MailPreparationException(ConnectionToRemoteHostNotAllowedException(
                            "Connection to host " + mailSender.host + " is not allowed"
                    ))
                }

                val message = mailMessage.mimeMessage
                removeDuplicateAddresses(message)
                addCustomHeaders(message, customHeaders)
                val allRecipients = try {
                    message.allRecipients
                } catch (e: MessagingException) {
                    throw MailSendException("Can't get all recipients")
                }
                // Rejects both a null array and an empty one.
                if (allRecipients?.isEmpty() != false) {
                    throw MailSendException("Mail not sent. No recipients found.")
                }

                mailSender.send(message)

                // The listener gets the recipients as strings after duplicates were removed,
                // together with the message ID read after sending.
                listener?.ok(allRecipients.convert(), message.messageID)
            } catch (e: MailException) {
                listener?.error(e)
            }
        }
    }

    /**
     * `addHeader` appends, so a key that already exists gains a second value instead of being
     * replaced.
     */
    private fun addCustomHeaders(mimeMessage: MimeMessage, customHeaders: Map<String, String>) {
        try {
            for ((key, value) in customHeaders) {
                mimeMessage.addHeader(key, value)
            }
        } catch (e: MessagingException) {
            throw MailSendException("Can't add custom headers")
        }
    }

    /**
     * An address is kept only at its highest level, in the order TO, then CC, then BCC; with TO
     * {a}, CC {a,b} and BCC {a,b,c} the result is TO {a}, CC {b}, BCC {c}, and repeats inside one
     * list are also removed.
     */
    private fun removeDuplicateAddresses(mimeMessage: MimeMessage) {
        try {
            val to = getRecipients(mimeMessage, Message.RecipientType.TO)
            val cc = getRecipients(mimeMessage, Message.RecipientType.CC)
            val bcc = getRecipients(mimeMessage, Message.RecipientType.BCC)
            setRecipients(mimeMessage, Message.RecipientType.TO, to)
            setRecipients(mimeMessage, Message.RecipientType.CC, cc - to)
            setRecipients(mimeMessage, Message.RecipientType.BCC, bcc - cc - to)
        } catch (e: MessagingException) {
            throw MailSendException("Can't remove duplicate addresses", e)
        }
    }

    private fun Array<Address>.convert() = map { it.toString() }.toTypedArray()

    private fun getRecipients(mimeMessage: MimeMessage, type: Message.RecipientType): Set<Address> {
        // A type with no recipients becomes an empty set.
        return mimeMessage.getRecipients(type)?.toHashSet() ?: emptySet()
    }

    private fun setRecipients(mimeMessage: MimeMessage, type: Message.RecipientType, addresses: Collection<Address>) {
        // Passing null for an empty collection removes that recipient header completely.
        val addressArray = if (addresses.isEmpty()) null else addresses.toTypedArray()
        mimeMessage.setRecipients(type, addressArray)
    }
}
