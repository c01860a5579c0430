/*
 * Sends workflow mail to unregistered recipients through the shared sendingEmailController and
 * records usage statistics. sendMailExported is the entry point for callers that only have an
 * issue id; it resolves the sender details from that issue's project, then calls sendMail.
 */
package jetbrains.youtrack.mailbox.sendMail

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.service.issueByIdProvider
import jetbrains.youtrack.api.statistics.StatisticsFeatureDescription
import jetbrains.youtrack.api.statistics.statisticsService
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.notificationProvider
import jetbrains.youtrack.notifications.sendingEmailController
import kotlin.jvm.JvmStatic

object UnregisteredUserNotificationUtils {
    fun sendMail(fromPersonal: String?,
                 fromEmail: String,
                 replyTo: String?,
                 email: String,
                 cc: String?,
                 subject: String,
                 body: String,
                 issue: XdIssue?) {

        // This goes through the rate limit, so the mail may be dropped without any error.
        sendingEmailController.trySendMail(issue, fromPersonal, fromEmail, email, cc, replyTo, subject, body)
        // Both counters go up after every call, whether or not the controller actually sent the
        // mail.
        statisticsService.incForInstance(ServiceLocator.getBean("notificationToUnregisteredUserSent") as StatisticsFeatureDescription)
        statisticsService.incForInstance(ServiceLocator.getBean("notificationFromWorkflowToUnregistered") as StatisticsFeatureDescription)
    }

    @JvmStatic
    fun sendMailExported(fromName: String?, toEmail: String, cc: String?, subject: String, body: String, issueId: String?) {
        // A null or unknown id gives a null issue, so the provider gets a null project.
        val issue = issueByIdProvider.getIssueById(issueId)
        val project = issue?.project
        val fromEmail = notificationProvider.getFromEmailFor(project)
        // An explicit fromName overrides the project's default sender name.
        val fromPersonal = fromName ?: notificationProvider.getFromPersonalFor(project)
        val replyTo = notificationProvider.getReplyToEmail(project)
        sendMail(fromPersonal, fromEmail, replyTo, toEmail, cc, subject, body, issue)
    }

}
