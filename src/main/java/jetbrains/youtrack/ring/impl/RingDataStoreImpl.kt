/*
 * Answers RingDataStore lookups by mapping YouTrack permissions, users, groups, organizations and
 * projects to their Hub ids, mostly by reading the hubUuid stored on each entity. Project id and
 * icon lookups go further: they take the project's resource id, fetch that Hub resource through
 * ringApi and use the project attached to it. When the Hub is embedded, that project is wrapped so
 * its icon URL comes back without the host.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.jetpass.api.security.Project
import jetbrains.youtrack.api.ring.RingDataStore
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.persistent.XdOrganization
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.sync.hubUuidCache

import mu.KLogging

import org.springframework.stereotype.Component

@Component("ringDataStore")
class RingDataStoreImpl : RingDataStore {
    companion object : KLogging()

    override fun getPermissionRingId(permission: Permission): String? = permission.hubUuid

    override fun getUserRingId(user: XdUser): String? = user.hubUuid

    override fun getGroupRingId(userGroup: XdUserGroup): String? = userGroup.hubUuid

    /**
     * Takes the first project the hubUuidCache holds for the id, so an unknown id gives null.
     */
    override fun getProject(ringId: String): XdProject? = hubUuidCache.getProjects(ringId).firstOrNull()

    override fun getProjectRingId(project: XdProject): String? {
        // The Hub project id is not the resource id from getProjectResourceId. A missing resource
        // id, resource or project each end in this warning and null, while exceptions from the Hub
        // call are not caught here.
        return findHubProject(project)?.id ?: run {
            logger.warn("No valid Hub id found for project ${project.name}")
            null
        }
    }

    override fun getProjectResourceId(project: XdProject): String? = project.hubUuid

    override fun getProjectIconUrl(project: XdProject): String? {
        // Unlike getProjectRingId, every exception is swallowed here, including a malformed icon
        // URL raised by ProjectDecorator, so callers only ever see null on failure.
        return try {
            findHubProject(project)?.iconUrl
        } catch (e: Exception) {
            logger.warn("Failed to load icon for project ${project.name}")
            null
        }
    }

    override fun getProjectDefaultIconUrl(project: XdProject): String? = ""

    override fun getOrganizationRingId(organization: XdOrganization): String? = organization.hubUuid

    private fun findHubProject(project: XdProject): Project? =
            getProjectResourceId(project)?.let { resourceId ->
                val hubProject = ringApi.resourceDAO.get(resourceId)?.project
                if (ringConfig.hasEmbeddedHub) {
                    // with embedded Hub, the icon url is returned without the Hub host
                    hubProject?.let { ProjectDecorator(it) }
                } else {
                    hubProject
                }
            }

    /**
     * Wrapper for a project of the embedded Hub whose iconUrl is returned as path and query only,
     * without the host of the embedded Hub.
     */
    private inner class ProjectDecorator(val project: Project) : Project by project {
        override val iconUrl: String get() {
            val url = java.net.URL(project.iconUrl)
            return url.path + (url.query?.let { "?$it" } ?: "")
        }
    }
}
