/*
 * Serves plugin usages at admin/pluginUsages as a root collection mapped from XdPluginUsage. Reads
 * need the app read-admin permission and updates need the app update-admin permission. Deletion
 * goes through deleteImport on the underlying entity.
 */
package jetbrains.youtrack.imports.gaprest

import javax.ws.rs.Path
import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.imports.model.deleteImport
import jetbrains.youtrack.persistent.XdPluginUsage
import jetbrains.charisma.persistent.xdLoggedInUser

@Path("admin/pluginUsages")
class PluginUsagesResource
    : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdPluginUsage, PluginUsage::class.java), defaultSecurityFilter) {

    override fun assertAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
    }

    override fun assertUpdateAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }

    // If the entity is not a PluginUsage, or its xdEntity is null, IllegalArgumentException is
    // thrown instead.
    override fun doDelete(entity: DatabaseEntity) {
        (entity as? PluginUsage)?.xdEntity?.deleteImport() ?: throw IllegalArgumentException()
    }
}
