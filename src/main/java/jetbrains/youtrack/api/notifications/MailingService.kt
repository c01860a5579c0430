/*
 * Declares the outgoing-mail contract. Callers get a MimeMessageHelper from
 * createMimeMessageHelper and fill it in. They then pass it to send along with extra headers,
 * optionally adding a MessageSendListener that receives the outcome. createCustomService yields
 * another MailingService bound to the given Spring MailSender. The companion holds header names
 * and fixed values that mark mail as automated or tag it with host, issue, project and action.
 */
package jetbrains.youtrack.api.notifications

import org.springframework.mail.MailSender
import org.springframework.mail.javamail.MimeMessageHelper

interface MailingService {
    fun createMimeMessageHelper(): MimeMessageHelper

    fun send(mailMessage: MimeMessageHelper, customHeaders: Map<String, String>)

    fun send(
        mailMessage: MimeMessageHelper,
        customHeaders: Map<String, String>,
        listener: MessageSendListener?
    )

    fun createCustomService(sender: MailSender): MailingService

    companion object {
        const val XMAILER_HEADER = "X-Mailer"
        const val XMAILER_HEADER_VALUE = "YouTrack"
        const val HOST_HEADER = "X-YouTrack-Host"
        const val ACTION_HEADER = "X-YouTrack-Action"
        const val ISSUE_HEADER = "X-YouTrack-Issue"
        const val PROJECT_HEADER = "X-YouTrack-Project"
        const val AUTOSUBMITTED_HEADER = "Auto-Submitted"
        const val AUTOSUBMITTED_HEADER_VALUE = "auto-generated"
        const val AUTORESPONSE_SUPPRESS_HEADER = "X-Auto-Response-Suppress"
        /**
         * Lists the kinds of automatic reply that receiving mail clients are asked not to send
         * back.
         */
        const val AUTORESPONSE_SUPPRESS_HEADER_VALUE = "OOF, DR, RN, NRN, AutoReply"
        const val AMAZON_SES_CONFIGURATION = "X-SES-CONFIGURATION-SET"
    }
}
