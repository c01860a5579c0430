/*
 * Defines the backup-status notification case, with id "backup_status" and its title and
 * description keys, placed in the bean named "miscellaneousGroup" and marked as not customizable.
 * Template testing fills the recipient and a sample exception, and these are the same two
 * properties that availableVariables exposes.
 */
package jetbrains.youtrack.maintenance.notification

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.notifications.AbstractNotificationCase
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.api.notifications.exceptionNotificationProperty
import jetbrains.youtrack.api.notifications.recipientNotificationProperty
import jetbrains.youtrack.api.notifications.YouTrackNotificationHeader
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.user.XdUser

import org.springframework.stereotype.Service

/**
 * Registered as bean "statusBackup"; statusBackupNotificationCase looks it up by that name, so
 * renaming breaks the lookup.
 */
@Service("statusBackup")
class StatusBackupNotificationCase : AbstractNotificationCase(
        "backup_status",
        "NotificationTemplates.Backup_status_title",
        "NotificationTemplates.Backup_status_description"
) {
    /**
     * The group is looked up by bean name on every read, so a bean with that name must exist when
     * the case is used.
     */
    override val parent: NotificationGroup? get() = ServiceLocator.getBean("miscellaneousGroup") as NotificationGroup?
    override val customizable get() = false
    override val header get() = YouTrackNotificationHeader.BACKUP_STATUS

    /**
     * The message comes from the current locale, so the test template shows a localized error text
     * instead of a real backup failure.
     */
    override fun extendWithTestData(data: NotificationData, recipient: XdUser) {
        val mockMessage = localizer.localizedMsg("BackupStatusNotification.Mock_error_for_notification_templates_testing")
        data.set(recipientNotificationProperty, recipient.entity)
        data.set(exceptionNotificationProperty, Exception(mockMessage))
    }

    /**
     * Keep this set in step with extendWithTestData, which fills exactly these two properties.
     */
    override val availableVariables: Set<NotificationDataProperty<*>> get() {
        return setOf(
                recipientNotificationProperty,
                exceptionNotificationProperty
        )
    }
}
