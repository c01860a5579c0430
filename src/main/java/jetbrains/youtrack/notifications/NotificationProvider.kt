package jetbrains.youtrack.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser

val notificationProvider: NotificationProvider
    get() = ServiceLocator.getBean("notificationProvider") as NotificationProvider

/**
 * The sender addresses of notifications (a project's own, else the global ones) and the test
 * message of the notification settings.
 */
interface NotificationProvider {
    fun getFromEmailFor(project: XdProject?): String

    fun getFromPersonalFor(project: XdProject?): String?

    fun getReplyToEmail(project: XdProject?): String?

    fun getTestMessage(user: XdUser, baseUrl: String?, templateId: String): String
}
