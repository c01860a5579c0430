package jetbrains.youtrack.imports.gaprest

import jetbrains.charisma.main.entityDelegate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.persistent.XdPluginUsage

/**
 * A plugin usage (an import) as the REST API shows it; like its resource, reading needs
 * ADMIN_READ_APP and updating ADMIN_UPDATE_APP.
 */
class PluginUsage : DatabaseEntity() {
    override val xdEntity: XdPluginUsage by entityDelegate()

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    override fun canUpdate(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
