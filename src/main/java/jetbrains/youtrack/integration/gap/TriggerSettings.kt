/*
 * REST entity for stored trigger settings, carrying a cron expression. Reading requires the admin
 * read permission and updating requires the admin update permission.
 */
package jetbrains.youtrack.integration.gap

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.Secured
import jetbrains.gap.resource.metadata.string
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.integration.persistence.XdTriggerSettings

open class TriggerSettings : DatabaseEntity(), Secured {
    /**
     * Backed by the XdTriggerSettings entity behind this resource.
     */
    override val xdEntity: XdTriggerSettings by entityDelegate()
    var cronExpression: String? by string()

    override fun updateFrom(that: Entity) {
        // The base update runs first, then TriggerSettingsUpdateFromClosure applies the fields of
        // that onto this entity.
        super.updateFrom(that)
        this.apply(that, TriggerSettingsUpdateFromClosure)
    }

    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    }

    override fun canUpdate(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
    }
}
