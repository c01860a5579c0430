package jetbrains.youtrack.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

val notificationService: NotificationService
    get() = ServiceLocator.getBean("notificationService") as NotificationService

/**
 * Sends notifications to users: a notification case rendered from its data, or a ready email or
 * Jabber message. Sending is persisted first and done later by the sending jobs.
 */
interface NotificationService {

    fun notifyInstantEmail(recipient: XdUser, sender: XdUser?, project: XdProject?, subject: String, email: String)

    fun notifyInstantJabber(recipient: XdUser, message: String)

    /**
     * init fills the data of the notification; ctxIssue is the issue the notification is about.
     */
    fun notifyCase(nc: NotificationCase, recipient: XdUser, ctxIssue: XdIssue? = null, init: (NotificationData.() -> Unit)? = null)

    fun createData(nc: NotificationCase? = null, issue: XdIssue? = null): NotificationData
}
