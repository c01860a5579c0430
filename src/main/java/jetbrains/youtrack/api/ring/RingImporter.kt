/*
 * Pushes local projects, users, groups and roles to the remote side and attaches users or groups
 * to project teams. Each method returns a value of the type it was given. Failures are reported
 * through ExportFailedException.
 */
package jetbrains.youtrack.api.ring

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup

interface RingImporter {

    fun importProject(project: XdProject): XdProject
    fun importUser(user: XdUser): XdUser
    fun importGroup(group: XdUserGroup): XdUserGroup
    /**
     * This overload also takes the project the group belongs to.
     */
    fun importGroup(group: XdUserGroup, project: XdProject): XdUserGroup

    fun addToTeam(group: XdUserGroup, project: XdProject): XdUserGroup
    /**
     * Same as the group overload, but for a single user.
     */
    fun addToTeam(user: XdUser, project: XdProject): XdUser

    fun importRole(role: Entity): Entity

    /**
     * Takes its message and cause from the HubExportResult and keeps the hub's own message
     * separately in hubErrorMessage.
     */
    class ExportFailedException(result: HubExportResult) : RuntimeException(result.message, result.exception) {
        val hubErrorMessage: String? = result.hubMessage
    }
}
