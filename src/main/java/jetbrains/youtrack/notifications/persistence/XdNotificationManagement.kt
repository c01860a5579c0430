/*
 * Keeps a single NotificationManagement entity in the legacy store, holding a flag for the
 * deprecated notification scheme and an optional link to a template issue.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import kotlinx.dnq.XdEntity
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.link.xdLink0_1
import kotlinx.dnq.singleton.XdSingletonEntityType

class XdNotificationManagement(entity: Entity) : XdEntity(entity) {
    companion object : XdSingletonEntityType<XdNotificationManagement>("NotificationManagement", LegacyStoreContainer) {
        override fun XdNotificationManagement.initSingleton() {
            // Runs when the singleton is first created, so the flag starts out false.
            useDeprecatedNotificationScheme = false
        }

    }

    var useDeprecatedNotificationScheme by xdBooleanProp()
    /**
     * Deleting the linked issue clears this link instead of blocking the deletion.
     */
    var templateIssue by xdLink0_1(XdIssue, onTargetDelete = OnDeletePolicy.CLEAR)
}
