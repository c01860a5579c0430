/*
 * Moves dashboard permissions, and for users also dashboard ownership, from an entity being merged
 * away onto the one that stays. One Spring component handles user, group and project merges. User
 * and group merges reassign permissions whose principal is the removed holder, while project
 * merges do the same for the two projects' teams.
 */
package jetbrains.jetpass.userManagement.persistence.merge.common

import jetbrains.jetpass.userManagement.persistence.dnq.XdAuthorityHolder
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboard
import jetbrains.jetpass.userManagement.persistence.dnq.XdDashboardPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUser
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.merge.group.GroupMergeHandler
import jetbrains.jetpass.userManagement.persistence.merge.project.ProjectMergeHandler
import jetbrains.jetpass.userManagement.persistence.merge.user.UserMergeHandler
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Component

@Component
class MergeDashboardPermissionHandler : UserMergeHandler, GroupMergeHandler, ProjectMergeHandler {

    override fun merge(removed: XdUser, staying: XdUser) {
        mergeDashboardPermissions(removed, staying)
        // Dashboards owned by the removed user pass to the staying user. Group and project merges
        // have no such step.
        XdDashboard.query(XdDashboard::owner eq removed).toList().forEach { it.owner = staying }
    }

    override fun merge(removed: XdProject, staying: XdProject) {
        mergeDashboardPermissions(removed.team, staying.team)
    }

    override fun merge(removed: XdUserGroup, staying: XdUserGroup) {
        mergeDashboardPermissions(removed, staying)
    }

    private fun mergeDashboardPermissions(removed: XdAuthorityHolder, staying: XdAuthorityHolder) {
        // toList() fixes the result set before anything changes, so the loop does not walk a live
        // query whose matches shift as each principal is reassigned.
        XdDashboardPermission.query(XdDashboardPermission::principal eq removed).toList().forEach {
            it.principal = staying
        }
    }
}
