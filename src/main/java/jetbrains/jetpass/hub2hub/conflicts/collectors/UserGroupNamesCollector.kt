/*
 * Lets the Collector base compare user groups by name and picks default resolutions for built-in
 * groups.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.conflicts.resolution.AbstractConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.MergeConflictResolution
import jetbrains.jetpass.hub2hub.conflicts.resolution.SkipConflictResolution
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdAllUsersGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.getDBName

class UserGroupNamesCollector(container: ExecutorsContainer) : Collector<String, XdBaseUserGroup>(container) {
    override fun all(): XdQuery<XdBaseUserGroup> = XdBaseUserGroup.all()
    override fun getValue(entity: XdBaseUserGroup): String? = entity.name
    /**
     * The filter uses the database name of the name property and returns the first match, or null
     * if none.
     */
    override fun findFirst(key: String): XdBaseUserGroup? =
        all().firstOrNull(XdBaseUserGroup::name.getDBName(XdBaseUserGroup::class) eq key)

    /**
     * A local XdAllUsersGroup is skipped, and a local group named Registered Users is merged, both
     * with remote mapped onto local. The XdAllUsersGroup check runs first, and any other group
     * falls back to the base choice.
     */
    override fun getDefaultResolution(local: XdBaseUserGroup, remote: XdBaseUserGroup): AbstractConflictResolution {
        return when {
            local is XdAllUsersGroup -> SkipConflictResolution(executors, remote.entityId, local.entityId)
            "Registered Users" == local.name -> MergeConflictResolution(executors, remote.entityId, local.entityId)
            else -> super.getDefaultResolution(local, remote)
        }
    }

    override val propertyName: String get() = "name"
}
