/*
 * Builds and sends one HTML e-mail per call through a Spring JavaMailSenderImpl that is configured
 * from the current SMTP settings. send first checks that SMTP is enabled and applies the
 * debug-mode allow-list, then builds a multipart MIME message and sends it through
 * getJavaMailSender. Settings are re-read from api on each access, so a new sender is built per
 * message and nothing is cached. Every failure inside the try block leaves send as a
 * NotificationException picked by failure type: cannot connect, authentication failed, or generic
 * send failure.
 */
package jetbrains.jetpass.notification

import com.sun.mail.smtp.SMTPAddressFailedException
import com.sun.mail.util.MailConnectException
import java.io.UnsupportedEncodingException
import javax.mail.MessagingException
import javax.mail.SendFailedException
import jetbrains.jetpass.api.settings.SMTPSettings
import jetbrains.jetpass.api.settings.SMTPSettings.Protocol
import jetbrains.jetpass.dao.api.API
import mu.KLogging
import org.springframework.mail.MailAuthenticationException
import org.springframework.mail.MailSendException
import org.springframework.mail.javamail.JavaMailSenderImpl
import org.springframework.mail.javamail.MimeMessageHelper

open class EmailNotificatorImpl : EmailNotificator {
    lateinit var api : API
    lateinit var sslContextFactory: SMTPSSLContextFactory
    /**
     * Starts true, so until it is changed only addresses in debugModeEmails are really mailed.
     */
    private var _debugMode = true
    var debugMode: String by DebugModeProperty(EmailNotificatorImpl::_debugMode)
    var debugModeEmails: Set<String> = HashSet()
    /**
     * Each access goes through api.settingsDAO, so setting changes take effect on the next call.
     */
    val smtpSettings : SMTPSettings
        get() = api.settingsDAO.smtpSettings

    @Suppress("kotlin:S6507")
    override fun send(userName: String?, email: String, subject: String, body: String, files: List<FMIcon>, unsubscribeURL: String?) {
        // A null isEnabled counts as disabled.
        if (smtpSettings.isEnabled != true) {
            throw NotificationException.smtpDisabled(subject)
        }

        // A blocked address is only logged at debug level and the method returns normally, so
        // callers cannot tell it apart from a real send.
        if (_debugMode && !debugModeEmails.contains(email)) {
            val errMsg = "Email $email is not in the list of allowed email addresses $debugModeEmails."
            logger.debug {  with(StringBuilder()) {
                append(errMsg).append('\n')
                append("To: $email").append('\n')
                append("Subject: $subject").append('\n')
                append("-----------------").append('\n')
                append(body).append('\n')
                append("-----------------").append('\n')
                toString()
            } }
            return
        }

        try {
            val mailSender = getJavaMailSender()
            val mimeMessage = mailSender.createMimeMessage()
            // The true flag makes the message multipart, which addInline below requires;
            // setText(body, true) marks the body as HTML.
            MimeMessageHelper(mimeMessage, true).apply {
                setFrom(smtpSettings.from)
                addTo(email, userName)
                setSubject(subject)
                setText(body, true)

                // Hide autoreply messages from out of office
                mimeMessage.addHeader("Auto-Submitted", "auto-generated")
                mimeMessage.addHeader("X-Auto-Response-Suppress", "OOF, DR, RN, NRN, AutoReply")

                files.forEach {
                    // Each file's id becomes its inline content ID, and the lambda serves as the
                    // stream source for that part.
                    addInline(it.id, { it.inputStream }, it.contentType)
                }
            }
            // Added only when a URL is given, wrapped in angle brackets as the header's value
            // format expects.
            if (unsubscribeURL != null) {
                mimeMessage.addHeader("List-Unsubscribe", "<$unsubscribeURL>")
            }

            mailSender.send(mimeMessage)
        } catch (e: UnsupportedEncodingException) {
            throw NotificationException.smtpSendFailed(e.message, e)
        } catch (e: MessagingException) {
            throw NotificationException.smtpSendFailed(e.message, e)
        } catch (e: MailSendException) {
            // Only the first per-message exception is inspected. Connection failures map to
            // smtpCantConnect, and a rejected recipient address uses the SMTP server's message.
            // Anything else uses that exception's message, or the wrapper's own when the list is
            // empty.
            throw when (val rootE = e.messageExceptions.firstOrNull()) {
                is MailConnectException -> NotificationException.smtpCantConnect(rootE)
                is SendFailedException -> when (val cause = rootE.cause) {
                    is SMTPAddressFailedException -> if (cause.address?.address != null) NotificationException.smtpSendFailed(cause.message, e) else NotificationException.smtpSendFailed(rootE.message, e)
                    else -> NotificationException.smtpSendFailed(rootE.message, e)
                }
                else -> rootE?.run {
                    NotificationException.smtpSendFailed(rootE.message, e)
                } ?: NotificationException.smtpSendFailed(e.message, e)
            }
        } catch (e: MailAuthenticationException) {
            throw NotificationException.smtpAuthFailed(e)
        } catch (e: Exception) {
            throw NotificationException.smtpSendFailed(e.message, e)
        }
    }

    /**
     * Port, login and password are set only when non-null, so absent values leave the sender's
     * defaults. If Protocol.fromName returns null, no protocol, timeouts or mail properties are
     * set at all.
     */
    protected fun getJavaMailSender(): JavaMailSenderImpl {
        val mailSender = JavaMailSenderImpl()
        mailSender.host = smtpSettings.host
        smtpSettings.port?.let { mailSender.port = it }
        smtpSettings.login?.let {
            mailSender.username = it
        }
        smtpSettings.password?.let {
            mailSender.password = it
        }
        mailSender.defaultEncoding = "UTF-8"
        Protocol.fromName(smtpSettings.protocol)?.let { protocol ->
            val protocolValue = protocol.value
            mailSender.protocol = protocolValue
            mailSender.javaMailProperties.apply {
                // Both timeouts are 30000 ms. They are written first, so the system-property copy
                // below can replace them; for example, a mail.smtp.timeout system property of 5000
                // wins when protocolValue is smtp.
                put("mail.${protocolValue}.connectiontimeout", DEFAULT_CONNECTION_TIMEOUT)
                put("mail.${protocolValue}.timeout", DEFAULT_TIMEOUT)
                // mail.* system properties override the values above
                val systemProperties = System.getProperties()
                systemProperties.stringPropertyNames().forEach {
                    if (it != null && it.startsWith("mail.")) {
                        put(it, systemProperties.getProperty(it))
                    }
                }
                // An empty envelope sender is skipped rather than set as an empty address.
                smtpSettings.envelopeFrom?.let {
                    if (it.isNotEmpty()) {
                        put("mail.${protocolValue}.from", it)
                    }
                }
                // STARTTLS is made mandatory, so the connection fails instead of falling back to
                // plain text. The keys use the literal smtp prefix whatever protocolValue is.
                if (protocol == Protocol.SMTP_TLS) {
                    put("mail.smtp.starttls.enable", "true")
                    put("mail.smtp.starttls.required", "true")
                }
                sslContextFactory.context?.let {
                    put("mail.${protocolValue}.ssl.socketFactory", it.socketFactory)
                }
                // Runs last, so protocol-specific properties override anything put above, system
                // properties included.
                protocol.processProps(this)
            }
        }
        return mailSender
    }

    companion object : KLogging() {
        const val DEFAULT_CONNECTION_TIMEOUT = 30000
        const val DEFAULT_TIMEOUT = 30000
    }
}
