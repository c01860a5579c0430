/*
 * Builds and sends one email for a stored user notification. sendNotification first renders the
 * subject and body and reads the recipient's address, then fills a MailMessageBuilder and sends
 * it. The builder's listener records the outcome: usage statistics on success, the shared
 * failedEmailsCounter on failure. The headers stored with the notification are added before the
 * issue threading headers.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.MailMessageBuilder
import jetbrains.youtrack.api.notifications.MessageBuilder
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.notifications.notificationProvider
import jetbrains.youtrack.notifications.persistence.XdUserNotification

/**
 * Sends a stored user notification by email to its recipient; subject and body come from render, the
 * sender addresses from the notification's project (or the global settings). A mail about an issue has its own
 * Message-ID and names the issue's root Message-ID in In-Reply-To and References, by which a mailbox rule finds the issue.
 */
abstract class EmailSendNotificationJob(id: Any, notification: XdUserNotification, @get:JvmName("notificationData") protected val data: NotificationData) :
    RegisteredUserNotificationJob(id, notification) {

    protected val case: NotificationCase? by lazy { notification.case }
    /**
     * Decompressed once, on first use; a notification stored without headers adds no custom
     * headers.
     */
    private val emailHeaders by lazy { notification.getDecompressedHeaders() ?: emptyMap() }

    override fun getData(): NotificationData? = data

    override fun getCtxProject(): XdProject? = issue?.project

    override fun sendNotification(): Boolean {
        // The first lambda runs on success and the second on failure, so the counters below move
        // only when the listener is called.
        val listener = mailSendListenerFactory.createContainerAwareListener({ recipients, _ ->
            logSuccess()
            // Counts one use per recipient: for example, a mail to two addresses adds 2.
            statisticsService.incForInstance(StatisticsFeatureDescription("notification", "email"), recipients.size.toLong())
        }, {
            logFailure(it)
            // This is the same counter that NotificationSupplement shows to administrators as
            // failedEmails.
            failedEmailsCounter.incrementAndGet()
        })

        // Rendering and the address check come before the builder is made, so a missing subject,
        // body or email throws and nothing is sent.
        val subject = render(NotificationComponentType.EMAIL_SUBJECT) ?: throw IllegalArgumentException("Empty subject")
        val body = render(NotificationComponentType.EMAIL_BODY) ?: throw IllegalArgumentException("Empty body")
        val email = recipient.email ?: throw IllegalArgumentException("Empty email of ${recipient.login}")
        val project = getCtxProject()
        MailMessageBuilder(listener).let {
            it.setService(mailingService)
            it.addTo(email, recipient.fullName)
            it.setFrom(notificationProvider.getFromEmailFor(project), notificationProvider.getFromPersonalFor(project))
            it.setReplyTo(notificationProvider.getReplyToEmail(project))
            it.setSubject(subject)
            // The body is given twice: once converted by plainTextUtil and once as rendered.
            it.setText(plainTextUtil.toPlainText(body), body)
            it.addCustomHeaders(emailHeaders)
            issue?.let { issue ->
                val rootId = messageIdUtils.generateRootId(issue)
                it.addCustomHeaders(mapOf(MessageBuilder.MESSAGE_ID to messageIdUtils.generateIssueId(),
                        MessageBuilder.IN_REPLY_TO_HEADER to rootId, MessageBuilder.REFERENCES_HEADER to rootId))
            }
            it.send()
        }
        // True is returned once send returns; the listener callbacks, not this value, report
        // whether delivery succeeded.
        return true
    }
}
