package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationTemplateDescriptor
import org.springframework.stereotype.Component

/**
 * The footer of the VCS failure notifications.
 */
@Component("vcsFailureFooterTemplate")
class VcsFailureFooterTemplate : AbstractNotificationTemplateDescriptor("vcs_failure_footer.ftl")
