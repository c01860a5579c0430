/*
 * Holds the role, project, organization and permission relationships as union multimaps, together
 * with a set of global permissions and a version number.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

class PermissionData(
    val version: Long,
    val role2project: UnionMultiMap,
    val role2organization: UnionMultiMap,
    val permission2project: UnionMultiMap,
    val permission2organization: UnionMultiMap,
    val project2role: UnionMultiMap,
    val organization2role: UnionMultiMap,
    val globalPermissions: UnionSet<String>
) {
    /**
     * Only the permission-to-project and permission-to-organization maps are compared. Each
     * permission in that must map here to a superset of its targets, unless it is in this object's
     * globalPermissions. Role maps and that.globalPermissions are not consulted.
     */
    fun contains(that: PermissionData): Boolean {
        that.permission2project.forEach { (permissionUUID, thatProjects) ->
            val thisProjects = permission2project[permissionUUID]
            if (!globalPermissions.contains(permissionUUID) && !thisProjects.containsAll(thatProjects)) {
                return false
            }
        }
        that.permission2organization.forEach { (permissionUUID, thatOrganizations) ->
            val thisOrganizations = permission2organization [permissionUUID]
            if (!globalPermissions.contains(permissionUUID) && !thisOrganizations.containsAll(thatOrganizations)) {
                return false
            }
        }
        return true
    }
}
