/*
 * Serves script entities under admin/scripts as a REST collection, mapping each stored XdScript to
 * a Script resource. Reads need the ADMIN_READ_APP permission and updates need ADMIN_UPDATE_APP.
 * The logged-in user's check result goes to the shared assertAccess helper.
 */
package jetbrains.youtrack.scripts.gaprest

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.scripts.persistent.XdScript

import kotlin.sequences.Sequence

import org.springframework.stereotype.Component

@Component
@Path("admin/scripts")
class ScriptsResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdScript, Script::class.java)) {

    override fun assertAccess() {
        jetbrains.charisma.persistent.security.assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
    }

    /**
     * Updates are checked separately from reads and require the stronger update permission.
     */
    override fun assertUpdateAccess() {
        jetbrains.charisma.persistent.security.assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }

    // Only scripts marked to be shown in the script list are returned
    override fun getAll(): Sequence<DatabaseEntity> = super.getAll().filter { (it as Script).showInScriptList }
}
