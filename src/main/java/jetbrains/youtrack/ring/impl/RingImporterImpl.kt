/*
 * Pushes existing YouTrack users, roles, groups and projects into Hub, and adds groups or users to
 * a project's Hub team. Every public method first checks that Hub is enabled and not read-only.
 * Imports then go through addToHubXd, which takes a HubSyncAdapter from hubAdapterFactory, refuses
 * entities the adapter already reports as exported, and throws ExportFailedException when the
 * export result has an error. Imported entities are returned as passed in, so callers keep working
 * with the same object.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.ring.RingImporter
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.dto.ExportUserHubDtoBuilder
import jetbrains.youtrack.ring.export.adapter.HubSyncAdapter
import jetbrains.youtrack.ring.export.dto.ExportGroupHubDtoBuilder
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.teamGroup
import jetbrains.youtrack.ring.maintenance.hubReadOnlyManager

import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.jetpass.auth.module.core.rest.client.json.CoreuserdetailsJSON

import kotlinx.dnq.XdEntity

import org.springframework.stereotype.Component

@Component("ringImporter")
class RingImporterImpl : RingImporter {
    private val groupBuilder = ExportGroupHubDtoBuilder()
    /**
     * Users are built with the standard export builder and then adjusted. Besides the password
     * flag, the profile email, when present, is marked as already verified.
     */
    private val userBuilder = object : ExportUserHubDtoBuilder() {
        override fun build(entity: XdUser): UserJSON =
                super.build(entity).apply {
                    // force user to change password on first login
                    details?.filterIsInstance<CoreuserdetailsJSON>()?.forEach {
                        it.isPasswordChangeRequired = true
                    }
                    profile?.email?.apply {
                        isVerified = true
                    }
                }
    }

    override fun importUser(user: XdUser): XdUser {
        assertImportIsPossible()
        return addToHubXd(user, user.login, hubAdapterFactory.getUserAdapter(userBuilder))
    }

    override fun importRole(role: Entity): Entity {
        assertImportIsPossible()
        val xdRole = XdRole.wrap(role)
        // Roles arrive as a raw Entity, so they are wrapped as XdRole for the adapter and
        // unwrapped again for the caller.
        return addToHubXd(xdRole, xdRole.name, hubAdapterFactory.getRoleAdapter()).entity
    }

    override fun importGroup(group: XdUserGroup): XdUserGroup {
        assertImportIsPossible()
        return addToHubXd(group, group.name, hubAdapterFactory.getGroupAdapter(groupBuilder))
    }

    override fun importProject(project: XdProject): XdProject {
        assertImportIsPossible()
        return addToHubXd(project, project.name, hubAdapterFactory.getProjectAdapter())
    }

    override fun importGroup(group: XdUserGroup, project: XdProject): XdUserGroup {
        assertImportIsPossible()
        // The group must not be in Hub yet, otherwise importGroup throws before the team is
        // touched. Its hubUuid, which addToTeam needs, is read only after the export.
        importGroup(group)
        return addToTeam(group, project)
    }

    override fun addToTeam(group: XdUserGroup, project: XdProject): XdUserGroup {
        assertImportIsPossible()
        val projectTeamDAO = ringApi.projectTeamDAO
        // Both ids are asserted non-null with !!. A project without a team group, a team group
        // without a hubUuid, or a group not yet exported therefore ends in a NullPointerException
        // before any Hub call.
        projectTeamDAO.includeGroup(
                project.teamGroup?.let { it.hubUuid }!!,
                group.hubUuid!!
        )
        return group
    }

    override fun addToTeam(user: XdUser, project: XdProject): XdUser {
        assertImportIsPossible()
        val projectTeamDAO = ringApi.projectTeamDAO
        projectTeamDAO.includeUser(
                project.teamGroup?.let { it.hubUuid }!!,
                user.hubUuid!!)
        return user
    }

    private fun assertImportIsPossible() {
        if (!ringConfig.isEnabled) {
            // This is checked before the read-only state, so a disabled Hub reports this message
            // rather than the read-only one.
            throw IllegalStateException("Hub is not available at the moment ")
        }
        hubReadOnlyManager.assertIsNotReadOnly()
    }

    private fun <T : XdEntity> addToHubXd(entity: T, name: String, adapter: HubSyncAdapter<T>): T {
        assertImportIsPossible()
        // A duplicate is rejected with an IllegalArgumentException naming the entity type and the
        // given name, before anything is sent to Hub.
        if (adapter.isExported(entity)) {
            throw IllegalArgumentException(entity.entity.type + " " + name + " is already imported into Hub")
        }

        val result = adapter.export(entity)
        // A failure surfaces as ExportFailedException carrying the whole result. On success the
        // passed entity itself is returned.
        if (result.hasError) throw RingImporter.ExportFailedException(result)
        return entity
    }
}
