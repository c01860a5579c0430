/*
 * Builds a stored open notification from ready-made email fields. doPersist creates an
 * XdOpenNotification, copies the sender, recipients and context issue onto it, stores the headers
 * through setDecompressedHeaders, and writes subject and body as notification data. contentInfo
 * and reasonInfo give short labels of the job, and reasonInfo is always the empty "[]".
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.data.notificationsDataMapper
import jetbrains.youtrack.notifications.main.NotificationDataImpl
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdOpenNotification

/**
 * Stores an email to addresses that need no user account.
 */
class OpenNotificationPersistJob(private val fromEmail: String,
                                 private val fromPersonal: String?,
                                 private val toEmails: String,
                                 private val ccEmails: String?,
                                 private val subject: String,
                                 private val body: String,
                                 private val emailHeaders: Map<String, String>?,
                                 private val ctxIssue: XdIssue?) : AbstractNotificationPersistJob() {

    /**
     * With no context issue the label reads "[OP:?-?:" followed by toEmails and "]".
     */
    override val contentInfo: String
        get() = "[OP:${ctxIssue?.idReadable ?: "?-?"}:$toEmails]"

    override val reasonInfo: String
        get() = "[]"

    /**
     * The qualified this is needed because inside the new block the same names refer to the
     * entity's own properties, so an unqualified fromEmail = fromEmail would assign the entity
     * field to itself.
     */
    override fun doPersist(): XdNotification = XdOpenNotification.new {
        fromEmail = this@OpenNotificationPersistJob.fromEmail
        fromPersonal = this@OpenNotificationPersistJob.fromPersonal
        toEmails = this@OpenNotificationPersistJob.toEmails
        ccEmails = this@OpenNotificationPersistJob.ccEmails
        issue = ctxIssue
        setDecompressedHeaders(emailHeaders)
        // Subject and body are not entity fields here; the mapper writes them as notification data
        // under subjectNotificationProperty and htmlBodyNotificationProperty.
        notificationsDataMapper.write(this, NotificationDataImpl().apply {
            set(subjectNotificationProperty, subject)
            set(htmlBodyNotificationProperty, body)
        })
    }
}
