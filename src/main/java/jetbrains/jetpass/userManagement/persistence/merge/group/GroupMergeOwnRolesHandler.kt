/*
 * Moves the removed group's project roles and organization roles onto the staying group.
 */
package jetbrains.jetpass.userManagement.persistence.merge.group

import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class GroupMergeOwnRolesHandler : GroupMergeHandler {
    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        // toList takes a copy first, so the loop walks a fixed list while removeRole edits the
        // removed group's roles; each role is added to staying before it is dropped from removed.
        removed.projectRoles.toList().forEach {
            staying.addRole(it.project, it.role)
            removed.removeRole(it.project, it.role)
        }
        removed.organizationRoles.toList().forEach {
            staying.addRole(it.organization, it.role)
            removed.removeRole(it.organization, it.role)
        }
    }
}
