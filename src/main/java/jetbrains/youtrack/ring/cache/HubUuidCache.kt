/*
 * Keeps two-way lookups between Hub project ids and YouTrack projects, plus each permission's Hub
 * id, all rebuilt by invalidate when Hub integration is on. calculateProjects fills fresh maps and
 * only then swaps them into the volatile fields, so readers never see a half-built map. Until
 * invalidate has run, every lookup returns empty or null.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.jetpass.client.accounts.Partial
import jetbrains.jetpass.client.accounts.ProjectClient
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.client.ringApi
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import mu.KLogging
import org.springframework.stereotype.Component
import java.util.concurrent.ConcurrentHashMap

@Component
@LocalScoped
class HubUuidCache {
    companion object : KLogging()

    /**
     * Volatile so that lookups on other threads see the map swapped in by calculateProjects.
     */
    @Volatile
    private var uuidToYoutrackProjects: ConcurrentHashMap<String, List<XdProject>> = ConcurrentHashMap()
    @Volatile
    private var projectUuids: ConcurrentHashMap<XdProject, String> = ConcurrentHashMap()

    /**
     * Filled in place and never cleared; a permission with no Hub id is absent, so getPermissionId
     * returns null for it.
     */
    private val permissionIdCache = ConcurrentHashMap<Permission, String>()

    /**
     * Serialises rebuilds; the getters are unsynchronised and rely on the reference swap instead.
     */
    @Synchronized
    fun invalidate() {
        /**
         * When Hub is disabled, nothing is rebuilt and the previous contents stay.
         */
        if (ringConfig.isEnabled) {
            calculatePermissions()
            calculateProjects()
        }
    }

    private fun calculatePermissions() {
        Permission.values().forEach { permission ->
            permission.hubUuid?.let { uuid ->
                permissionIdCache[permission] = uuid
            } ?: logger.error("Permission $permission has no Hub mapping")
        }
    }

    private fun calculateProjects() {
        val newUuidToYoutrackProjects = ConcurrentHashMap<String, List<XdProject>>()
        val newProjectUuids = ConcurrentHashMap<XdProject, String>()

        // top of Int.MAX_VALUE asks for every project in one page, and the partial fetches only
        // project ids and resource ids.
        ringApi.projectDAO.client.getProjectPage(
            ProjectClient.filter().archived(true).top(Int.MAX_VALUE),
            Partial.project(Partial.Project.RESOURCES(Partial.Resource.ID), Partial.Project.ID)
        ).projects.forEach { project ->
            val projectsInHubProject = mutableListOf<XdProject>()
            (project.resources ?: emptyList()).forEach { resource ->
                XdProject.all().filter(HubUuidCacheCalculateProjectsClosure(resource)).firstOrNull()?.let {
                    projectsInHubProject.add(it)
                    // A YouTrack project matched under two Hub projects appears in both lists, but
                    // this map keeps the later Hub id.
                    newProjectUuids[it] = project.id!!
                }
            }
            // A Hub project with no matching resources still gets an entry holding an empty list.
            newUuidToYoutrackProjects[project.id!!] = projectsInHubProject
        }
        // The two swaps are separate assignments, so a reader in between can see the new id map
        // with the old project map.
        uuidToYoutrackProjects = newUuidToYoutrackProjects
        projectUuids = newProjectUuids
    }

    fun getProjects(projectUuid: String): List<XdProject> {
        return uuidToYoutrackProjects[projectUuid] ?: emptyList()
    }

    fun getProjectId(project: XdProject): String? {
        return projectUuids[project]
    }

    fun getPermissionId(permission: Permission): String? {
        return permissionIdCache[permission]
    }
}
