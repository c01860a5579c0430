package jetbrains.youtrack.notifications

import jetbrains.youtrack.api.l10n.LocalizationMessagesContainer
import jetbrains.youtrack.api.l10n.localize0
import jetbrains.youtrack.api.l10n.localize1

/**
 * Messages of the notification templates.
 */
object Localization : LocalizationMessagesContainer {
    val cannotLoadEmptyTemplate by localize0("NotificationTemplates.Cannot_load_empty_template")
    /**
     * Takes the name of the template.
     */
    val cannotLoadDefaultNotificationTemplate by localize1("NotificationTemplates.Cannot_load_default_notification_template")
}
