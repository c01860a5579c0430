/*
 * Links a Hub project team to a local user group and copies the team's Hub id, name and members
 * onto that group. It first looks for a group by Hub uuid. Failing that, it uses a group with the
 * team's name, which then takes the team's id. The groups from MergeIterable.team are merged by
 * RingGroupMerger, or a new group is created through hubImportSynchronizer when there are none.
 * Members are matched to local users by Hub uuid.
 */
package jetbrains.youtrack.ring.sync

import jetbrains.charisma.main.isEmpty
import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.FieldPartial
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.markAsTeam
import kotlinx.dnq.query.*
import mu.KLogging

class RingTeam(private val team: ProjectTeam?) {

    // loads the team from Hub by its uuid
    constructor(hubGroupUuid: String): this(hubClient.accountsClient.projectTeamClient.getProjectTeam(hubGroupUuid, TEAM_PARTIAL))

    companion object : KLogging() {
        // Only these fields are fetched. resolveAndSync reads the id, name, project id and user
        // ids.
        val TEAM_PARTIAL: FieldPartial<Partial.ProjectTeam> = Partial.projectTeam(Partial.ProjectTeam.ID, Partial.ProjectTeam.NAME,
                Partial.ProjectTeam.PROJECT(Partial.Project.ID), Partial.ProjectTeam.ALIASES(Partial.Alias.ID, Partial.Alias.ACTION),
                Partial.ProjectTeam.USERS(Partial.User.ID))
    }

    fun resolveAndSync(): XdUserGroup? {

        // A null team returns null without looking up or changing any group.
        if (team == null) {
            return null
        }

        var groupByHubUuid = XdUserGroup.all().filter { it.hubUuid eq team.id }.firstOrNull()

        val groupByName = XdUserGroup.all().filter { it.name eq team.name }

        if (groupByHubUuid == null) {
            groupByHubUuid = groupByName.firstOrNull()

            if (groupByHubUuid != null) {
                logger.info("User group ${team.name} has been mapped to Hub team of the same name")

                groupByHubUuid.hubUuid = team.id
            }
        }

        val hubUserGroups = MergeIterable.team(team)

        val group = if (hubUserGroups.isEmpty()) {
            createTeamGroup(team)
        } else {
            RingGroupMerger().merge(hubUserGroups).apply {
                hubUuid = team.id
                // The team must have a project; the !! throws if it has none.
                markAsTeam(team.project!!.id)
            }
        }

        // The rename happens only if no group has the team name yet, or if the resolved group is
        // one of those that do, so it won't take another group's name.
        if (groupByName.isEmpty || groupByName.contains(group)) {
            group.name = team.name
        } else {
            logger.info("User group ${group.name} won't be assigned a new name from Hub (${team.name}) to avoid name conflict")
        }

        // Members are replaced, not merged. Hub users with no local user of the same hub uuid are
        // dropped, and distinct removes repeats.
        group.users.clear()
        group.users.addAll(team.users?.mapNotNull { hubUser -> XdUser.filter { u -> u.hubUuid eq hubUser.id }.firstOrNull() }?.distinct() ?: emptySet())

        return group
    }

    private fun createTeamGroup(team: ProjectTeam) =
            hubImportSynchronizer.doImport(object : HubImportSynchronizer.ImportSpec<XdUserGroup>(team.id) {
                override fun doImport(): XdUserGroup = XdUserGroup.new(team.name) {
                    hubUuid = team.id
                    markAsTeam(team.project!!.id)
                }

                // This lookup lets the synchronizer find a group that already has this team's id.
                override fun findAlreadyImported(): XdUserGroup? = XdUserGroup.all().filter { it.hubUuid eq team.id }.firstOrNull()
            })

}
