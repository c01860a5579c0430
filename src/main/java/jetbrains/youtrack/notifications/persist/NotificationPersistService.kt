/*
 * Factory contract for persist jobs. It covers case-driven notifications, plain email and jabber
 * messages to an XdUser, and open emails addressed by raw address strings.
 */
package jetbrains.youtrack.notifications.persist

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.XdEntity

interface NotificationPersistService {
    /**
     * The return type is a list. The optional updateData callback can change the created
     * NotificationData before any job is built from it.
     */
    fun createNotificationPersistJobs(nc: NotificationCase,
                                      sender: XdUser?,
                                      recipient: XdUser,
                                      ctxContainer: XdEntity? = null,
                                      merge: EventMerge? = null,
                                      emailHeaders: Map<String, String>? = null,
                                      updateData: ((NotificationData) -> Unit)? = null): List<NotificationPersistJob>
    fun createEmailPersistJob(recipient: XdUser, sender: XdUser?, project: XdProject?, subject: String, email: String): NotificationPersistJob
    fun createJabberPersistJob(recipient: XdUser, jabber: String): NotificationPersistJob
    /**
     * Unlike the other factories, this one takes sender and recipient addresses as strings instead
     * of XdUser entities. The headers and the issue are optional.
     */
    fun createOpenEmailPersistJob(
            fromEmail: String,
            fromPersonal: String?,
            toEmails: String,
            ccEmails: String?,
            subject: String,
            body: String,
            emailHeaders: Map<String, String>? = null,
            ctxIssue: XdIssue? = null
    ): NotificationPersistJob
}
