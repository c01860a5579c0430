/*
 * Defines the notification case for a commit whose author could not be matched to a user,
 * registered under the bean name the VCS listener uses, and maps each notification component to a
 * template file.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("vcsBadUser")
class VcsBadUserNotificationCase: VcsCommandFailureNotificationCase(
        "vcs_bad_user",
        "VcsBadUserNotificationCase.title",
        "VcsBadUserNotificationCase.description") {
    /**
     * Same footer bean as the bad-command case.
     */
    @Autowired
    @Qualifier("vcsFailureFooterTemplate")
    override lateinit var footerTemplate: NotificationTemplateDescriptor

    override fun getTemplateId(type: NotificationComponentType): String {
        return when (type) {
            // The subject template is shared with the bad-command case; only the email and jabber
            // bodies differ.
            NotificationComponentType.EMAIL_SUBJECT -> "vcs_failure_subject.ftl"
            NotificationComponentType.EMAIL_BODY -> "vcs_bad_user_email.ftl"
            NotificationComponentType.JABBER_BODY -> "vcs_bad_user_jabber.ftl"
        }
    }
}
