/*
 * Turns notification requests into persist jobs and persists them. Instant email and Jabber
 * messages each become one job. notifyCase persists every job the persist service creates for the
 * case, filling each job's data with an issue snapshot, the case header and then any caller
 * updates. createData picks the data class from the case.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.notifications.NotificationService
import jetbrains.youtrack.notifications.cluster.ClusterNotificationData
import jetbrains.youtrack.notifications.cluster.digestClusterNotificationCase
import jetbrains.youtrack.notifications.data.IssueEntitySnapshotAdapter
import jetbrains.youtrack.notifications.main.DigestNotificationData
import jetbrains.youtrack.notifications.persist.notificationPersistService

import org.springframework.stereotype.Service

@Service("notificationService")
class NotificationServiceImpl : NotificationService {
    override fun notifyInstantEmail(recipient: XdUser,
                                    sender: XdUser?,
                                    project: XdProject?,
                                    subject: String,
                                    email: String) {
        notificationPersistService.createEmailPersistJob(recipient, sender, project, subject, email).persist()
    }

    override fun notifyInstantJabber(recipient: XdUser,
                                     message: String) {
        notificationPersistService.createJabberPersistJob(recipient, message).persist()
    }

    override fun notifyCase(nc: NotificationCase, recipient: XdUser, ctxIssue: XdIssue?, updateData: ((NotificationData) -> Unit)?) {
        notificationPersistService.createNotificationPersistJobs(nc, null, recipient, ctxIssue, updateData = { data -> data.run {
            ctxIssue?.let {
                // the issue snapshot is taken with the recipient's permissions
                val manager = principalManager
                val snapshot = try {
                    manager.setTemporaryServerPrincipal(recipient.entity)
                    IssueEntitySnapshotAdapter(it)
                } finally {
                    manager.unsetTemporaryServerPrincipal()
                }
                this[issueNotificationProperty] = snapshot
            }
            this[headerNotificationProperty] = nc.header.getValue()
            // Caller updates run after the snapshot and header are stored, so they can read both
            // and replace either.
            updateData?.invoke(this)
        } }).forEach {
            it.persist()
        }
    }

    /**
     * A null case falls to the else branch and yields DigestNotificationData, and a null ctxIssue
     * passes a null entity to either constructor.
     */
    override fun createData(nc: NotificationCase?, ctxIssue: XdIssue?): NotificationData = when (nc) {
        digestClusterNotificationCase -> ClusterNotificationData(ctxIssue?.entity)
        else -> DigestNotificationData(ctxIssue?.entity)
    }
}
