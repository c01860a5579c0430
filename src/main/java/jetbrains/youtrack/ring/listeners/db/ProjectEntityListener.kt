/*
 * Mirrors project creation, relevant edits and removal into Hub through the project adapter. After
 * a successful export, the Hub project is fetched back by its Hub id so that its team is synced
 * and announced and any Hub icon is stored as the local icon. Updates reach Hub only when a
 * Hub-relevant property changed, and clearing the organization also detaches the project from Hub
 * organizations. Hub id, project and security caches are invalidated along the way so later
 * lookups see the new state.
 */
package jetbrains.youtrack.ring.listeners.db

import com.intellij.hub.core.data.uri.DataURI
import java.io.ByteArrayInputStream
import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProjectClient
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.icon
import jetbrains.youtrack.persistent.scheduledForRemoval
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.export.hubAdapterFactory
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.sync.RingTeam
import jetbrains.youtrack.ring.sync.hubUuidCache
import jetbrains.youtrack.ring.listeners.teamToAssigneeListener
import jetbrains.youtrack.ring.cache.allProjectsCache
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.security.securityCacheContainer
import jetbrains.charisma.ring.ringDataStore
import kotlinx.dnq.util.hasChanges
import mu.KLogging

/**
 * Mirrors project lifecycle from YouTrack into Hub, keeping project teams, icons and organization links consistent.
 * Removal in Hub is skipped when the Ring configuration is read-only.
 */
class ProjectEntityListener : HubReplicatingEntityAdapter<XdProject>() {
    override fun added(added: XdProject) {
        val exported = hubAdapterFactory.getProjectAdapter().export(added)
        // Caches are cleared right after export, even when the export failed, so later lookups see
        // the new project and its Hub id.
        hubUuidCache.invalidate()
        allProjectsCache.invalidate()
        if (!exported.hasError) {
            val filter = ProjectClient.filter()
            // The query selects Hub projects whose resource is this project's Hub id, and each
            // match is processed below.
            filter.query("resource: ${added.hubUuid}")
            // Only the team id and the icon are requested.
            val partial = Partial.project(Partial.Project.TEAM(Partial.ProjectTeam.ID), Partial.Project.ICON)
            hubClient.accountsClient.projectClient.getProjectPage(filter, partial).projects.forEach { hubProject ->
                hubProject.team?.id?.let {
                    teamToAssigneeListener.hubTeamCreated(RingTeam(it).resolveAndSync()!!)
                }
                // A Hub icon arrives as a data URI, and its decoded bytes and mime type replace
                // the local icon.
                if (hubProject.icon != null) {
                    val uri = DataURI(hubProject.icon!!)
                    added.icon = XdPersistentFile.new {
                        content = ByteArrayInputStream(uri.content)
                        name = "project.img"
                        mimeType = uri.mimeType
                    }
                }
            }
        }
    }

    /**
     * Only these properties let an update through to updated, so a change limited to other
     * properties, such as archived, skips it.
     */
    override fun areChangesInterestingForHub(old: XdProject, current: XdProject): Boolean {
        return old.hasChanges(XdProject::name) ||
                old.hasChanges(XdProject::shortName) ||
                old.hasChanges(XdProject::description) ||
                old.hasChanges(XdProject::leader) ||
                old.hasChanges(XdProject::assignToLeader) ||
                old.hasChanges(XdProject::organization) ||
                old.hasChanges(XdProject::icon)
    }

    override fun updated(old: XdProject, current: XdProject) {
        // Projects pending removal are not pushed to Hub.
        if (old.scheduledForRemoval) {
            return
        }
        hubAdapterFactory.getProjectAdapter().update(current)

        if (old.hasChanges(XdProject::archived)) {
            allProjectsCache.invalidate()
        }

        // Only the change to no organization triggers the Hub call, and a missing Ring id means
        // there is nothing to detach.
        if (old.hasChanges(XdProject::organization) && current.organization == null) {
            //if organization was removed from the project
            //we should delete project from all organizations in Hub
            val ringId = ringDataStore.getProjectRingId(current)
            if (ringId != null) {
                ringApi.projectDAO.deleteOrganization(ringId)
            }
        }
    }

    override fun removed(removed: XdProject) {
        // When Ring is read-only, the Hub project is kept, but the local caches are still
        // invalidated.
        if (!ringConfig.isReadOnly) {
            hubAdapterFactory.getProjectAdapter().remove(removed)
        }
        securityCacheContainer.invalidate()
        hubUuidCache.invalidate()
    }

    companion object : KLogging()
}
