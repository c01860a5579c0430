/*
 * Links one agile board to a project so the board can be detached from it and access to it can be
 * checked. remove() takes the project off the board and deletes the board once no projects remain.
 * canAccess and canUpdate both need the base project check, and then either no board, board
 * rights, or an admin permission.
 */
package jetbrains.youtrack.agile.plugin

import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.ProjectUsage
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.agile.settings.Agile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import kotlinx.dnq.query.isEmpty

class ProjectAgileUsage(project: Project? = null,
                        val agile: Agile? = null) : ProjectUsage(project) {
    fun remove() {
        val p = project?.xdEntity ?: return
        val agile = agile?.xdEntity ?: return

        agile.projects.remove(p)

        // A board with no projects left is deleted rather than kept empty.
        if (agile.projects.isEmpty) {
            agile.delete()
        }
    }

    override fun canAccess(): Boolean {
        return super.canAccess() && (agile == null || agile.canAccess() || xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))

    }

    /**
     * Same rule as canAccess, but the board and the admin fallback need update rights rather than read rights.
     */
    fun canUpdate(): Boolean {
        return super.canAccess() && (agile == null || agile.canUpdate() || xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }
}
