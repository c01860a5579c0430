/*
 * Migration that finds project teams shared by more than one project and splits them, so each
 * project ends up with a team of its own. apply checks every team by querying the projects that
 * point at it, and passes any shared team, with those projects, to splitTeam.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdMergeAction
import jetbrains.jetpass.userManagement.persistence.dnq.XdProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdProjectTeam
import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.toList

class FixDuplicateTeams : MigrationImpl() {
    override fun apply() {
        // The teams are copied into a list before any are created or deleted, so the loop walks a
        // fixed set.
        XdProjectTeam.all().toList().forEach { team ->
            val projects = XdProject.all().filter { it.team.eq(team) }.toList()
            // A team used by zero or one project is left as it is.
            if (projects.size > 1) {
                splitTeam(team, projects)
            }
        }
    }

    // Gives every project its own copy of the shared team, then deletes the shared one
    private fun splitTeam(team: XdProjectTeam, projects: List<XdProject>) {
        projects.forEach { project ->
            val newTeam = XdProjectTeam.new(project).also {
                it.users.addAll(team.users)
                it.groups.addAll(team.groups)
                it.transitiveUsers.addAll(team.transitiveUsers)
            }
            project.team = newTeam
        }
        // By now the first project's team has already been reassigned in the loop above, so the
        // argument here is that project's new team, not the shared one.
        team.delete(projects.first().team, XdMergeAction.DELETE)
    }

}
