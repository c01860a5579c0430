/*
 * Moves the global project's team into an ordinary group. When the team reaches any user
 * transitively, a new group gets those users as direct members plus the team's project roles.
 * Afterwards the team's users, groups and roles are cleared.
 */
package jetbrains.jetpass.userManagement.persistence.migration

import jetbrains.jetpass.userManagement.persistence.dnq.XdBaseUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdGlobalProject
import jetbrains.jetpass.userManagement.persistence.dnq.XdUserGroup
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.size
import kotlinx.dnq.query.toList
import mu.KLogging

class ReplaceGlobalTeamWithGroup : MigrationImpl() {
    override fun apply() {
        val globalTeam = XdGlobalProject.instance.team
        if (globalTeam.transitiveUsers.isNotEmpty()) {
            // The group's name is whatever findFreeName returns for REPLACEMENT_GROUP_NAME, not
            // that constant itself.
            val replacementGroup = XdUserGroup.new(XdBaseUserGroup.findFreeName(REPLACEMENT_GROUP_NAME))
            logger.info { "Create a new replacement group ${replacementGroup.name}" }

            // Users reached through nested groups become direct members here, so the new group's
            // membership is flat.
            for (user in globalTeam.transitiveUsers.asSequence()) {
                replacementGroup.users.add(user)
            }
            logger.info { "Moved ${globalTeam.transitiveUsers.size()} users from the Global team into the replacement group." }

            for (projectRole in globalTeam.projectRoles.toList()) {
                replacementGroup.addRole(projectRole.project, projectRole.role)
            }
            logger.info { "Moved ${globalTeam.projectRoles.asSequence().map { it.presentation }.joinToString()} roles from the Global team into the replacement group." }
        }
        // These clears run even when the team had no transitive users, so the team ends empty in
        // every case.
        globalTeam.users.clear()
        globalTeam.groups.clear()
        globalTeam.projectRoles.clear()
    }

    companion object : KLogging() {
        const val REPLACEMENT_GROUP_NAME = "Global Developers"
    }
}
