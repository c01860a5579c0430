/*
 * A dashboard permission held by a project team.
 */
package jetbrains.jetpass.api.dashboard

import jetbrains.jetpass.api.authority.ProjectTeam

interface ProjectTeamDashboardPermission : DashboardPermission {
    val projectTeam: ProjectTeam?
}
