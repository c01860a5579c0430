/*
 * Exports YouTrack user groups to Hub and keeps them in step. add creates a Hub group from the DTO
 * builder's JSON. When Hub answers 409, it instead links the YouTrack group to a Hub group or
 * project team with the same name. The all-users group is always linked to Hub's root group.
 * Linking stores the Hub id in hubUuid and marks the group as a regular group or a team, and
 * update and remove read that mark: update skips teams and remove refuses them.
 */
package jetbrains.youtrack.ring.export.adapter

import javax.ws.rs.WebApplicationException

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.UserGroup
import jetbrains.jetpass.client.Filter
import jetbrains.jetpass.client.accounts.ProjectTeamClient
import jetbrains.jetpass.client.accounts.UserGroupClient
import jetbrains.jetpass.pojo.api.authority.UserGroupImpl
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.groupRoles
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.FailureExportResult
import jetbrains.youtrack.ring.export.SuccessExportResult
import jetbrains.youtrack.ring.export.dto.HubDtoBuilder
import jetbrains.youtrack.ring.export.roleJsonBuilder
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.isTeam
import jetbrains.youtrack.ring.markAsRegularGroup
import jetbrains.youtrack.ring.markAsTeam

import kotlinx.dnq.query.toList

class GroupHubSyncAdapter(private val dtoBuilder: HubDtoBuilder<XdUserGroup, UserGroupJSON>) : XdEntityHubSyncAdapter<XdUserGroup>() {
    /**
     * Both clients are getters, so each access reads hubClient anew. The teams client comes from
     * the accounts client with long timeouts.
     */
    private val groupClient: UserGroupClient get() = hubClient.accountsClient.userGroupClient
    private val teamsClient: ProjectTeamClient get() = hubClient.accountsClientWithLongTimeouts.projectTeamClient

    override fun add(youtrackEntity: jetbrains.youtrack.core.persistent.user.XdUserGroup): jetbrains.youtrack.api.ring.HubExportResult {
        val exception: Exception
        try {
            if (youtrackEntity.allUsersGroup) {
                // retry repeats the whole closure on network errors, including any role additions
                // that were already sent.
                return retry<jetbrains.youtrack.api.ring.HubExportResult> {
                    linkExistingGroup(youtrackEntity, ringApi.userGroupDAO.rootUserGroup)
                }

            } else {
                val groupJson = dtoBuilder.build(youtrackEntity)

                // The created id is required; a missing id throws a NullPointerException, which
                // the generic catch below turns into a failure result.
                val groupHubId: String = retry { groupClient.createUserGroup(groupJson, null).id!! }

                // hubUuid is set only after Hub accepts the group, so a failed create leaves the
                // entity unlinked.
                youtrackEntity.hubUuid = groupHubId
                youtrackEntity.markAsRegularGroup()
                return SuccessExportResult(groupHubId, "User group ${youtrackEntity.name} exported into Hub")
            }
        } catch (e: WebApplicationException) {
            exception = e
            // On conflict, link to an existing Hub group or project team with the same name
            if (e.response.status == 409) {
                // The name is wrapped in braces in the query, and only the first matching group is
                // linked.
                groupClient.getUserGroupPage(Filter().query("name: {${youtrackEntity.name}}"), null).items.let {
                    if (it.isNotEmpty()) {
                        return linkExistingGroup(youtrackEntity, it.first())
                    }
                }
                // Teams are fetched as one page of up to Int.MAX_VALUE items and matched by exact
                // name here. Any exception thrown during this lookup or linking is outside the
                // try, so it reaches the caller rather than a failure result.
                teamsClient.getProjectTeamPage(Filter().top(Int.MAX_VALUE), null).items.firstOrNull { it.name == youtrackEntity.name }?.let {
                    return linkExistingTeam(youtrackEntity, it)
                }
            }
        } catch (e: Exception) {
            exception = e
        }
        // Reached after any caught exception, including a 409 with no matching group or team, and
        // any other HTTP status.
        return FailureExportResult("Following user group cannot be exported to Hub: ${youtrackEntity.name}", exception)
    }

    /**
     * Adds each of the YouTrack group's roles to the Hub group as a project role, one addRole call
     * each. It then overwrites the Hub group's name and description with YouTrack's. The success
     * message shows the name held by the passed hubGroup.
     */
    private fun linkExistingGroup(group: XdUserGroup, hubGroup: UserGroup): HubExportResult {
        val ringId = hubGroup.id
        for (role in roleJsonBuilder.toHubProjectRoles(group.groupRoles.toList())) {
            ringApi.userGroupDAO.addRole(ringId, role)
        }
        group.hubUuid = ringId
        group.markAsRegularGroup()

        val javaNameDescription = UserGroupImpl()
        javaNameDescription.setName(group.name)
        javaNameDescription.setDescription(group.description)
        ringApi.userGroupDAO.update(ringId, javaNameDescription)

        return SuccessExportResult(ringId, "User group ${group.name} linked to Hub user group ${hubGroup.name}")
    }

    private fun linkExistingTeam(group: XdUserGroup, hubTeam: ProjectTeam): HubExportResult {
        val ringId = hubTeam.id
        group.hubUuid = ringId
        // Teams get no roles and no name update. The team must have a project, otherwise !!
        // throws.
        group.markAsTeam(hubTeam.project!!.id)

        return SuccessExportResult(ringId, "User group ${group.name} linked to Hub project team ${hubTeam.name}")
    }

    override fun update(youtrackEntity: jetbrains.youtrack.core.persistent.user.XdUserGroup) {
        // Teams are left unchanged in Hub.
        if (!youtrackEntity.isTeam()) {
            val id = youtrackEntity.hubUuidNotNull
            val json = dtoBuilder.build(youtrackEntity)
            // Roles are matched by project id and role id. Example: the JSON sends (P1, Dev) and
            // Hub holds (P1, Dev) and (P2, Admin), so only (P2, Admin) is removed. With null
            // projectRoles nothing is removed; with an empty list every Hub role is removed.
            ringApi.userGroupDAO.update(id, json)
            // The update adds the roles it sends; the group's roles in Hub that it no longer sends are removed.
            json.projectRoles?.let { sent ->
                ringApi.userGroupDAO[id]?.projectRoles?.filterNot { hub -> sent.any { it.project?.id == hub.project?.id && it.role?.id == hub.role?.id } }
                        ?.forEach { ringApi.userGroupDAO.removeRole(id, it.id) }
            }
        }
    }

    override fun remove(youtrackEntity: jetbrains.youtrack.core.persistent.user.XdUserGroup) {
        when {
            // Non-team groups are deleted by their required hubUuid; teams throw instead, so
            // nothing is sent to Hub for them.
            youtrackEntity.isTeam() -> throw IllegalStateException("${youtrackEntity.name} is a project team and cannot be removed directly")
            else -> ringApi.userGroupDAO.delete(youtrackEntity.hubUuidNotNull)
        }

    }
}
