package jetbrains.youtrack.integration.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.commands.ICommandList
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.commandListNotificationProperty
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.service.ci.BuildServerMappingDTO
import jetbrains.youtrack.notifications.notificationService
import org.springframework.stereotype.Component

/**
 * Sends the notifications of the VCS and build server integrations; a case is named by the bean
 * name of its notification case.
 */
@Component("vcsNotificationSender")
class VcsNotificationSender {

    fun notify(caseName: String, recipient: XdUser, issue: XdIssue, fill: NotificationData.() -> Unit) {
        notificationService.notifyCase(ServiceLocator.getBean(caseName) as NotificationCase, recipient, issue) { fill() }
    }

    /**
     * A build server mapping command that failed on the issue.
     */
    fun notify(caseName: String, recipient: XdUser, issue: XdIssue, commandList: ICommandList, mapping: BuildServerMappingDTO) {
        notify(caseName, recipient, issue) {
            set(recipientNotificationProperty, recipient.entity)
            set(commandListNotificationProperty, commandList)
            set(mappingNotificationProperty, mapping)
        }
    }

    /**
     * A build that could not be applied to the issue.
     */
    fun notifyOfFail(caseName: String, recipient: XdUser, issue: XdIssue, e: Throwable, mapping: BuildServerMappingDTO) {
        notify(caseName, recipient, issue) {
            set(recipientNotificationProperty, recipient.entity)
            set(exceptionNotificationProperty, e)
            set(mappingNotificationProperty, mapping)
        }
    }
}

val vcsNotificationSender: VcsNotificationSender
    get() = ServiceLocator.getBean("vcsNotificationSender") as VcsNotificationSender
