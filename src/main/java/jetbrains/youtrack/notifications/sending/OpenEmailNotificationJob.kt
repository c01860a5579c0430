/*
 * Sends one stored open notification as an HTML email with a plain-text alternative. The subject
 * and HTML body come from the notification data. The sender, the To and Cc lists and extra headers
 * come from the persisted notification. The send listener logs the outcome, then either adds the
 * recipient count to email statistics or increments the failed-email counter.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.MailMessageBuilder
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdOpenNotification

import mu.KLogging

class OpenEmailNotificationJob(private val notification: XdOpenNotification,
                               private val data: NotificationData) : NotificationJob(notification.entity) {

    override val contentInfo by lazy { notification.getDebugInfo() }
    /**
     * Headers are decompressed on first use only, and a null result becomes an empty map so
     * addCustomHeaders always receives a map.
     */
    private val emailHeaders by lazy { notification.getDecompressedHeaders() ?: emptyMap() }

    override fun getRecipientInfo() = UNKNOWN_RECIPIENT

    override fun getChannelId() = OPEN_EMAIL_SUFFIX

    /**
     * The result is always true once send() returns, so delivery success or failure is seen only
     * through the listener callbacks.
     */
    override fun sendNotification(): Boolean {
        val listener = mailSendListenerFactory.createContainerAwareListener({ recipients, _ ->
            logSuccess()
            statisticsService.incForInstance(StatisticsFeatureDescription("notification", "email"), recipients.size.toLong())
        }, {
            logFailure(it)
            failedEmailsCounter.incrementAndGet()
        })

        // A missing subject or body throws before any message is built or sent.
        val subject = data[subjectNotificationProperty] ?: throw IllegalArgumentException("Empty subject")
        val body = data[htmlBodyNotificationProperty] ?: throw IllegalArgumentException("Empty body")
        val plainText = plainTextUtil.toPlainText(body)
        val from =  notification.fromEmail
        val personalName = notification.fromPersonal
        // Entries are split on commas and blank ones are dropped, so "a@x,,b@x," gives two
        // addresses. Entries are not trimmed.
        val to = notification.toEmails.split(",").filter { !it.isBlank() }
        // A null ccEmails skips Cc entirely.
        val cc = notification.ccEmails?.split(",")?.filter { !it.isBlank() }
        MailMessageBuilder(listener).let {
            it.setService(mailingService)
            to.forEach { s -> it.addTo(s, null) }
            it.setFrom(from, personalName)
            it.setSubject(subject)
            it.setText(plainText, body)
            it.addCustomHeaders(emailHeaders)
            cc?.forEach { s -> it.addCc(s, null) }
            it.send()
        }
        return true
    }

    companion object : KLogging() {
        private const val OPEN_EMAIL_SUFFIX = "OEM"
        private const val UNKNOWN_RECIPIENT = "?"
    }

}
