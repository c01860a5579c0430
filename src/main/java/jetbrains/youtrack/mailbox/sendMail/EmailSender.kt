/*
 * Sends mail for the mailbox and alerts admins about a workflow message limit. sendMail builds an
 * ordered header map, threads onto the issue's first seen message if there is one, and persists an
 * email job. notifyAdmin formats the next reset time in the admin's time zone and raises a
 * notification case filled from the limit and reset property beans.
 */
package jetbrains.youtrack.mailbox.sendMail

import java.util.Locale

import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.charisma.service.userProfileService
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.supportEmailNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.mailbox.persistence.XdSeenMessage
import jetbrains.youtrack.notifications.notificationService
import jetbrains.youtrack.notifications.persist.notificationPersistService
import jetbrains.youtrack.notifications.sending.NotificationHeaderImpl
import jetbrains.youtrack.notifications.sending.messageIdUtils

import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.query

import mu.KLogging

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.springframework.stereotype.Service

@Service
class EmailSender {
    fun sendMail(
            relatedIssue: XdIssue?,
            fromPersonal: String?, fromEmail: String,
            toEmails: String, ccEmails: String?, replyTo: String?,
            subject: String, body: String
    ) {
        // The map keeps insertion order, so headers stay in the order they are added: host, then
        // Reply-To, then the threading headers, then Message-ID.
        val headers = linkedMapOf(
                "X-YouTrack-Host" to xdNotificationsConfig.baseUrlHost
        )
        // Only the first seen message for the issue is used for threading; with a null issue, no
        // message is used.
        val seenMessage = relatedIssue?.let { XdSeenMessage.query(XdSeenMessage::issue eq it).firstOrNull() }
        // Generated before threading because the seen message records this ID in its related IDs.
        val currentMessageId = messageIdUtils.generateIssueId()
        replyTo?.let { headers[REPLY_TO_HEADER] = it }
        // Thread the new message onto the previously seen one for this issue
        seenMessage?.let {
            headers["In-Reply-To"] = "<${it.id}>"
            headers["References"] = "<${it.id}>"
            // A null relatedIds counts as empty, so IDs build up space-separated with a leading
            // space: null, then " a", then " a b".
            it.relatedIds = (it.relatedIds ?: "") + " $currentMessageId"
        }
        // Set last and unconditionally, so a Message-ID is present whether or not a seen message
        // exists.
        headers["Message-ID"] = currentMessageId

        // Headers must be complete by this point; the job is created and persisted in one step,
        // with the optional issue attached.
        notificationPersistService.createOpenEmailPersistJob(
                fromEmail, fromPersonal,
                toEmails, ccEmails,
                subject, body, headers,
                relatedIssue
        ).persist()
    }

    fun notifyAdmin(admin: XdUser, limit: Int, nextResetTimestamp: Long) {
        val timezone = userProfileService.getGeneralUserProfile(admin).timeZone
        // The epoch-millisecond timestamp is shown in the admin's profile time zone, in Joda's
        // full style, with English wording whatever the admin's locale.
        val nextReset = DateTimeFormat.fullDateTime().withLocale(Locale.ENGLISH).print(DateTime(nextResetTimestamp, timezone))

        notificationService.notifyCase(
                object : NotificationCase {
                    override val name: String
                        get() = "mailbox_notify_admin"

                    override val header: NotificationHeader
                        get() = object : NotificationHeaderImpl("WL") {
                            override fun getValue(): String {
                                return "Workflow message limit exceeded"
                            }
                        }

                    // The when is exhaustive over the enum, so a new component type needs its own
                    // branch; Jabber reuses the email body template.
                    override fun getTemplateId(type: NotificationComponentType): String {
                        return when (type) {
                            NotificationComponentType.EMAIL_SUBJECT -> "workflow_message_limit_subject.ftl"
                            NotificationComponentType.EMAIL_BODY -> "workflow_message_limit_email.ftl"
                            NotificationComponentType.JABBER_BODY -> "workflow_message_limit_email.ftl"
                        }
                    }
                },
                admin
        ) {
            set(limitNotificationProperty, limit)
            set(nextResetNotificationProperty, nextReset)
            set(supportEmailNotificationProperty, ConfigurationUtil.supportEmail)
        }
    }

    companion object : KLogging() {
        private const val REPLY_TO_HEADER = "Reply-To"
    }
}
