/*
 * Base for notification cases about VCS failures. Each case uses the simple header and needs the
 * footer template only for email and Jabber bodies. Templates can read the issue, the recipient
 * and the change.
 */
package jetbrains.youtrack.integration.notifications

import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationHeader
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty

/**
 * A VCS change whose author or commands could not be applied to the issue; the message bodies
 * end with the VCS failure footer.
 */
abstract class VcsCommandFailureNotificationCase(name: String, l10nTitleId: String, l10nDescriptionId: String)
    : AbstractNotificationCase(name, l10nTitleId, l10nDescriptionId) {

    /**
     * Assigned by each subclass; requiresTemplates reads it, so it must be set before templates
     * are requested.
     */
    abstract var footerTemplate: NotificationTemplateDescriptor

    override val header: NotificationHeader get() = YouTrackNotificationHeader.SIMPLE

    override fun requiresTemplates(type: NotificationComponentType): List<NotificationTemplateDescriptor> = when (type) {
        // Any other component type needs no extra template.
        NotificationComponentType.EMAIL_BODY, NotificationComponentType.JABBER_BODY -> listOf(footerTemplate)
        else -> emptyList()
    }

    /**
     * A new set is built on each read.
     */
    override val availableVariables: Set<NotificationDataProperty<*>>
        get() = setOf(issueNotificationProperty, recipientNotificationProperty, vcsChangeNotificationProperty)
}
