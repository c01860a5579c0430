/*
 * Defines the notification case for a commit whose command failed, registered under the bean name
 * the VCS listener passes to the sender, and maps each notification component to a template file.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component("vcsBadCommand")
class VcsBadCommandNotificationCase: VcsCommandFailureNotificationCase(
        "vcs_bad_command",
        "VcsBadCommandNotificationCase.title",
        "VcsBadCommandNotificationCase.description") {
    /**
     * Injected from the shared failure footer bean, the same one the bad-user case uses.
     */
    @Autowired
    @Qualifier("vcsFailureFooterTemplate")
    override lateinit var footerTemplate: NotificationTemplateDescriptor

    override fun getTemplateId(type: NotificationComponentType): String {
        // The when has no else and covers all three component types, so a new enum value stops
        // this compiling until it is given a template.
        return when (type) {
            NotificationComponentType.EMAIL_SUBJECT -> "vcs_failure_subject.ftl"
            NotificationComponentType.EMAIL_BODY -> "vcs_bad_command_email.ftl"
            NotificationComponentType.JABBER_BODY -> "vcs_bad_command_jabber.ftl"
        }
    }
}
