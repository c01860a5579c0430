/*
 * Spring implementation of NotificationPersistService. Each factory method wraps its arguments in
 * a concrete job class. Only case notifications need extra work: the data is built first, then
 * updateData runs on it, then the job type is chosen.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.notificationService

import kotlinx.dnq.XdEntity

import org.springframework.stereotype.Service

/**
 * The bean name must match the name looked up by the notificationPersistService accessor.
 */
@Service("notificationPersistService")
class NotificationPersistServiceImpl : NotificationPersistService {

    /**
     * The result always holds exactly one job. createData gets ctxContainer only when it is an
     * XdIssue, and null for any other entity. The container itself is still passed on to the job
     * unchanged.
     */
    override fun createNotificationPersistJobs(
            nc: NotificationCase,
            sender: XdUser?,
            recipient: XdUser,
            ctxContainer: XdEntity?,
            merge: EventMerge?,
            emailHeaders: Map<String, String>?,
            updateData: ((NotificationData) -> Unit)?): List<NotificationPersistJob> =
            listOf(notificationService.createData(nc, ctxContainer as? XdIssue).also { updateData?.invoke(it) }.let { notificationData ->
                when {
                    // Data-persistable cases store their data. Every other case falls through to
                    // the text job, which stores rendered strings.
                    nc.isDataPersistable -> CaseDataNotificationPersistJob(recipient, sender, nc, notificationData, ctxContainer, merge, emailHeaders)
                    else -> CaseTextNotificationPersistJob(recipient, sender, nc, notificationData, ctxContainer, merge, emailHeaders)
                }
            })

    override fun createEmailPersistJob(recipient: XdUser, sender: XdUser?, project: XdProject?, subject: String, email: String): NotificationPersistJob =
            TextEmailNotificationPersistJob(recipient, sender, subject, email, project)

    override fun createJabberPersistJob(recipient: XdUser, jabber: String): NotificationPersistJob =
            TextJabberNotificationPersistJob(recipient, jabber)

    override fun createOpenEmailPersistJob(fromEmail: String, fromPersonal: String?, toEmails: String, ccEmails: String?, subject: String, body: String, emailHeaders: Map<String, String>?, ctxIssue: XdIssue?): NotificationPersistJob =
            OpenNotificationPersistJob(fromEmail, fromPersonal, toEmails, ccEmails, subject, body, emailHeaders, ctxIssue)
}
