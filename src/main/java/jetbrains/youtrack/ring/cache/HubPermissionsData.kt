/*
 * Holds permission data for one user, taken from a project custom-field snapshot at construction.
 * Project sets for each permission are fetched lazily from `hubSecurity` by the user's ring id and
 * kept per permission. Group membership is read from the snapshot by entity id.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.exodus.core.dataStructures.hash.HashMap
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.ring.impl.hubSecurity

class HubPermissionsData(private val userRingId: String, private val entityId: EntityId, snapshot: ProjectCustomFieldsSnapshot): BasePermissionsData() {
    /**
     * Declared above the init block, so the map already exists when `calculateProjectCustomFields`
     * runs.
     */
    private val permissionsToProjects = HashMap<Permission, Set<XdProject>>()

    init {
        calculateProjectCustomFields(snapshot)
    }

    /**
     * The first call for a permission queries `hubSecurity` and stores the result as a set; later
     * calls reuse it.
     */
    override fun getProjectsForPermission(permission: Permission) = permissionsToProjects.getOrPut(permission) {
        hubSecurity.getProjects(userRingId, permission, false).toHashSet()
    }

    /**
     * A null group counts as membership. A group that is absent from the snapshot counts as not a
     * member.
     */
    public override fun isInGroup(group: XdUserGroup?, snapshot: ProjectCustomFieldsSnapshot) =
            group?.let { snapshot.groupToUsers[group]?.contains(entityId) ?: false } ?: true
}
