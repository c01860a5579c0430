package jetbrains.youtrack.notifications

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdIssue

val sendingEmailController: SendingEmailController
    get() = ServiceLocator.getBean("sendingEmailController") as SendingEmailController

/**
 * Sends an email unless the mail limit of the installation is used up.
 */
interface SendingEmailController {
    fun trySendMail(relatedIssue: XdIssue?, fromPersonal: String?, fromEmail: String, email: String, cc: String?,
                    replyTo: String?, subject: String, body: String)
}
