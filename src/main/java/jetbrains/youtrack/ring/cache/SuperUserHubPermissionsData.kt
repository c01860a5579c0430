/*
 * Permission data for a super user: every permission maps to the same project set, and every group
 * check passes.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission

internal class SuperUserHubPermissionsData(snapshot: ProjectCustomFieldsSnapshot) : BasePermissionsData() {
    /**
     * Declared above init, so it is set before calculateProjectCustomFields runs.
     */
    private val projects: HashSet<XdProject> = allProjectsCache.getAllProjectsSorted(false).toHashSet()

    init {
        calculateProjectCustomFields(snapshot)
    }

    /**
     * The same set instance is returned whatever permission is asked for.
     */
    override fun getProjectsForPermission(permission: Permission) = projects

    override fun isInGroup(group: XdUserGroup?, snapshot: ProjectCustomFieldsSnapshot): Boolean {
        // always true, since super user has any permission for all groups
        return true
    }
}
