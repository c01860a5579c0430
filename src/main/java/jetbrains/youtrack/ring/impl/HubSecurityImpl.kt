/*
 * Answers YouTrack permission, role and project-access questions by querying the Hub permission
 * cache through a RingAPI handle, then mapping the Hub project ids it returns back to YouTrack
 * projects through a UUID cache. System and service users bypass Hub: they pass every check and
 * see the full project list from the local projects cache. init() must run before any query,
 * because remoteApi is lateinit and reading it earlier throws. Users Hub cannot resolve are
 * checked with the guest's identity. Project results leave out archived projects unless asked for,
 * and access to the global project expands to every project.
 */
package jetbrains.youtrack.ring.impl

import jetbrains.jetpass.dao.api.permissionCache.PermissionQuery
import jetbrains.youtrack.api.ring.RingAPI
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.teamHubProjectUuid
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.isTeam
import jetbrains.youtrack.ring.ringAuditLog
import jetbrains.youtrack.ring.cache.AllProjectsCache
import jetbrains.youtrack.ring.cache.HubUuidCache
import jetbrains.youtrack.ring.sync.hubUuidCache
import jetbrains.youtrack.security.BaseSecurity
import mu.KLogging
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.stereotype.Service

@LocalScoped
@Service("ringSecurity")
class HubSecurityImpl : BaseSecurity() {
    /**
     * Supplies the full sorted project list for either archived setting, and the set of archived
     * projects used for filtering and denial.
     */
    @Autowired
    private lateinit var projectsCache: AllProjectsCache
    /**
     * Maps YouTrack projects and permissions to Hub ids, and Hub project ids back to YouTrack
     * projects.
     */
    @Autowired
    private lateinit var uuidCache: HubUuidCache
    /**
     * Assigned only in init(); volatile so that threads other than the one calling init() see the
     * handle.
     */
    @Volatile
    private lateinit var remoteApi: RingAPI

    @Volatile
    final var initComplete: Boolean = false
        private set

    /**
     * The cache is cleared before the API handle is set, and initComplete is written last, so a
     * thread that reads true through the volatile flag also sees the assigned remoteApi.
     */
    fun init() {
        uuidCache.invalidate()
        remoteApi = ringApi
        initComplete = true
    }

    /**
     * The result keeps Hub's accessibleProjects order for ordinary users and the cache's sorted
     * order for system and service users; unlike getProjectsUnordered, errors from Hub are not
     * caught here.
     */
    override fun getProjects(user: XdUser, permission: Permission, includeArchived: Boolean): MutableList<XdProject> =
            if (user.isSystem || user.isService) {
                projectsCache.getAllProjectsSorted(includeArchived).toMutableList()
            } else {
                getProjects(getUuid(user), permission, includeArchived)
            }

    fun getProjects(userRingId: String, permission: Permission, includeArchived: Boolean): MutableList<XdProject> =
            remoteApi.permissionCache.user(userRingId).let { pQuery ->
                mapToYouTrackProjects(pQuery.withPermission(getUuid(permission) ?: "").accessibleProjects, includeArchived) { mutableListOf() }
            }

    /**
     * An IllegalStateException from the Hub lookup is logged and turned into an empty result
     * instead of propagating.
     */
    override fun getProjectsUnordered(user: XdUser, permission: Permission, includeArchived: Boolean): Collection<XdProject> {
        if (user.isSystemOrService()) return projectsCache.getAllProjectsSorted(includeArchived)
        return try {
            val permissionQuery: PermissionQuery = remoteApi.permissionCache.user(getUuid(user))
            return mapToYouTrackProjects(permissionQuery.withPermission(getUuid(permission) ?: "").accessibleProjectsUnordered, includeArchived) { hashSetOf() }
        } catch (e: IllegalStateException) {
            logger.warn("Failed to fetch accessible projects for user ${user.login}", e)
            emptyList<XdProject>()
        }
    }

    /**
     * Teams resolve through their Hub project id; other groups use the group's own permission
     * query with archived projects excluded. A group without a Hub id, or one whose lookup throws
     * IllegalStateException, yields an empty set.
     */
    override fun getProjectsWithRoles(group: XdUserGroup): Set<XdProject> {
        val id = group.hubUuid
        if (id != null) {
            try {
                if (group.isTeam()) {
                    return group.teamHubProjectUuid!!.let { teamHubProjectUuid ->
                        hubUuidCache.getProjects(teamHubProjectUuid).toSet()
                    }
                }
                return mapToYouTrackProjects(remoteApi.permissionCache.group(id).accessibleProjectsUnordered, false) { hashSetOf<XdProject>() }
            } catch (e: IllegalStateException) {
                logger.error("User group ${group.name} with id $id does not make sense in Hub, no relevant group icon will be shown")
            }
        }
        return emptySet()
    }

    // Access to the global project means access to every project
    private fun <T : MutableCollection<XdProject>> mapToYouTrackProjects(uuids: Collection<String>, includeArchived: Boolean, resultFactory: (Collection<String>) -> T): T {
        val result = resultFactory(uuids)
        // A grant on the global project short-circuits: the cache's full list for the archived
        // flag is returned, and the other ids are not examined.
        if (uuids.contains(hubGlobalProjectUuid)) {
            return projectsCache.getAllProjectsSorted(includeArchived).let { projects ->
                result.also { it.addAll(projects) }
            }
        }
        // With archived projects allowed, every project mapped from each id is added without
        // filtering.
        if (includeArchived) {
            uuids.forEach { uuid ->
                result.addAll(
                    uuidCache.getProjects(uuid))
            }
            return result
        }
        // Otherwise each mapped project is checked against the archived set; for example, an id
        // mapping to archived P1 and active P2 contributes only P2.
        uuids.forEach { uuid ->
            uuidCache.getProjects(uuid).forEach { project ->
                if (!projectsCache.archived.contains(project)) {
                    result.add(project)
                }
            }
        }
        return result
    }

    /**
     * A null permission, or one without a Hub id, is queried with an empty id.
     */
    override fun hasPermission(user: XdUser, permission: Permission?): Boolean {
        if (user.isSystemOrService()) return true
        val permissionQuery: PermissionQuery = remoteApi.permissionCache.user(getUuid(user))
        return permissionQuery.withPermission(if (permission == null) "" else getUuid(permission) ?: "").canAccess()
    }

    override fun hasPermissionInGlobalProject(user: XdUser, permission: Permission): Boolean {
        if (user.isSystemOrService()) return true
        val permissionQuery: PermissionQuery = remoteApi.permissionCache.user(getUuid(user))
        return permissionQuery.withPermission(getUuid(permission) ?: "").canAccessGlobal()
    }

    override fun hasPermission(user: XdUser, permission: Permission, project: XdProject): Boolean {
        if (user.isSystemOrService()) return true
        // An archived project denies every non-system, non-service user, whatever Hub grants.
        if (projectsCache.archived.contains(project)) return false
        val permissionQuery: PermissionQuery = remoteApi.permissionCache.user(getUuid(user))
        // A project the UUID cache cannot map is queried with an empty project id.
        return permissionQuery.withPermission(getUuid(permission) ?: "").toProject(uuidCache.getProjectId(project) ?: "").canAccess()
    }

    override fun hasRole(user: XdUser, roleName: String): Boolean {
        if (user.isSystemOrService()) return true
        // Only the first role returned for the name is used; if the lookup returns null, the check
        // fails.
        val roleId = remoteApi.roleDAO.getByName(roleName)?.first()?.id
        return roleId != null && remoteApi.permissionCache.user(getUuid(user)).withRole(roleId).canAccess()
    }

    override fun hasRole(user: XdUser, project: XdProject, roleName: String): Boolean {
        if (user.isSystemOrService()) return true
        val roleId = remoteApi.roleDAO.getByName(roleName)?.first()?.id
        return roleId != null && remoteApi.permissionCache.user(getUuid(user), false).withRole(roleId).toProject(uuidCache.getProjectId(project) ?: "").canAccess()
    }

    /**
     * The local root restore and the post to Hub run inside one audit activity; an exception from
     * either is logged as a warning and swallowed, so callers never see the failure.
     */
    override fun restoreRoot(login: String, password: String) {
        try {
            ringAuditLog.withActivity("Root restore") {
                super.restoreRoot(login, password)
                hubRootRestorer.postRestoredRootToHub()
            }
        } catch (e: Exception) {
            logger.warn("Unable to restore root password", e)
        }
    }

    private fun getUuid(permission: Permission) = uuidCache.getPermissionId(permission)

    /**
     * Falls back to the guest id in three cases: no user, a user without a Hub id, and a Hub id
     * that Hub's user store does not return.
     */
    private fun getUuid(user: XdUser?): String {
        if (user == null) return guestUuid
        val uuid = user.hubUuid ?: return guestUuid.also {
            logger.error("User ${user.login} is not associated with Hub, using guest permissions")
        }
        if (remoteApi.userDAO.get(uuid) == null) {
            logger.error("User uuid $uuid for user ${user.login} does not make sense in Hub, using guest permissions")
            return guestUuid
        }
        return uuid
    }

    /**
     * Evaluated on every access: the local guest's Hub id is preferred, and only when it is
     * missing is Hub asked for its guest user.
     */
    private val guestUuid: String
        get() = security.guest.hubUuid ?: remoteApi.userDAO.guest.id

    private fun XdUser.isSystemOrService() = isSystem || isService

    /**
     * Returns the localized label when asked, and the fixed English name otherwise.
     */
    override fun getImplementationName(localized: Boolean): String {
        return if (localized) localizer.localizedMsg("HubSecurityImpl.Hub_permission_management") else "Hub permission management"
    }

    companion object : KLogging()
}
