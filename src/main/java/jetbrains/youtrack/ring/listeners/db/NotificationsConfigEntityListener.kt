/*
 * Pushes notification-config creations and every update to Hub through the notification config
 * adapter, and blocks turning SMTP off once startup has finished while Ring is enabled and Hub
 * requires email verification; removals send nothing to Hub.
 */
package jetbrains.youtrack.ring.listeners.db

import jetbrains.charisma.main.YouTrackInit
import jetbrains.youtrack.core.l10n.LocalizationObject
import jetbrains.youtrack.core.l10n.LocalizedLogicException
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.persistence.ringSettings

class NotificationsConfigEntityListener : HubReplicatingEntityAdapter<XdNotificationsConfig>() {
    override fun added(added: XdNotificationsConfig) {
        hubAdapterFactory.getNotificationConfigAdapter().export(added)
    }

    /**
     * Every update counts as relevant, so each change reaches updated.
     */
    override fun areChangesInterestingForHub(old: XdNotificationsConfig, current: XdNotificationsConfig) = true

    override fun updated(old: XdNotificationsConfig, current: XdNotificationsConfig) {
        hubAdapterFactory.getNotificationConfigAdapter().update(current)
    }

    /**
     * Replaces the base read-only check for updates, and throwing here rejects the change before
     * constraints are checked.
     */
    override fun updatedSyncBeforeConstraints(old: XdNotificationsConfig, current: XdNotificationsConfig) {
        if (YouTrackInit.isInitFinished()) {
            if (ringSettings.enabled && old.enableSmtp && !current.enableSmtp && ringApi.settingsDAO.getPublicSettings().isEmailVerificationRequired()!!) {
                throw LocalizedLogicException(LocalizationObject("NotificationsConfigEntityListener.You_cannot_disable_the_SMTP_notification"))
            }
        }
    }

    /**
     * Removals are not sent to Hub.
     */
    override fun removed(removed: XdNotificationsConfig) {
    }
}
