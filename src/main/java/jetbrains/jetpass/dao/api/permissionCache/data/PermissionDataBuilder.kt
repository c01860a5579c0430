/*
 * Collects permission relationships in mutable hash maps and turns them into a PermissionData,
 * optionally layered over earlier PermissionData objects passed to add. build wraps each inherited
 * map together with the builder's own map in a UnionMultiMap, and merges the global permission
 * sets the same way. The add methods may be called in any order. The maps are never cleared, so a
 * later build still includes every earlier entry.
 */
package jetbrains.jetpass.dao.api.permissionCache.data

class PermissionDataBuilder(var version: Long) {
    private val inheritedData = mutableListOf<PermissionData>()
    private val role2project = hashMapOf<String, MutableSet<String>>()
    private val role2organization = hashMapOf<String, MutableSet<String>>()
    private val permission2project = hashMapOf<String, MutableSet<String>>()
    private val permission2organization = hashMapOf<String, MutableSet<String>>()
    private val project2role = hashMapOf<String, MutableSet<String>>()
    private val organization2role = hashMapOf<String, MutableSet<String>>()
    private val globalPermissions = sortedSetOf<String>()

    /**
     * It's like inheritance:
     * the result of the next PermissionData build will have all the content of the given PermissionData,
     * and it's `version` field will be a minimum of the given PermissionDatas versions.
     *
     * If the given PermissionData was inherited, it's `globalPermissions` field is automatically inherited too.
     */
    fun add(other: PermissionData) {
        inheritedData.add(other)
        // Keeps the lowest version seen: starting at 10, adding data with version 7 gives 7, and a
        // later 9 leaves it at 7.
        if (version > other.version) version = other.version
    }

    fun addProjectRole(projectUUID: String, roleUUID: String) {
        // Role links are stored in both directions, so either side can be looked up; the
        // permission links below are stored only from permission to target.
        put(role2project, roleUUID, projectUUID)
        put(project2role, projectUUID, roleUUID)
    }

    fun addOrganizationRole(organizationUUID: String, roleUUID: String) {
        put(role2organization, roleUUID, organizationUUID)
        put(organization2role, organizationUUID, roleUUID)
    }

    fun addOrganizationPermission(organizationUUID: String, permissionUUID: String, isGlobal: Boolean) {
        put(permission2organization, permissionUUID, organizationUUID)
        // A global permission is skipped by PermissionData.contains, whatever targets it maps to.
        if (isGlobal) globalPermissions.add(permissionUUID)
    }

    fun addProjectPermission(projectUUID: String, permissionUUID: String, isGlobal: Boolean) {
        put(permission2project, permissionUUID, projectUUID)
        if (isGlobal) globalPermissions.add(permissionUUID)
    }

    fun build(): PermissionData {
        // The global union flattens every inherited UnionSet's sets plus this builder's own set
        // and drops the empty ones. It then collects them into a list, so the lazy chain is
        // evaluated once, here.
        return PermissionData(
            version,
            UnionMultiMap(inheritedData.asSequence().map { it.role2project }, role2project).orEmpty(),
            UnionMultiMap(inheritedData.asSequence().map { it.role2organization }, role2organization).orEmpty(),
            UnionMultiMap(inheritedData.asSequence().map { it.permission2project }, permission2project).orEmpty(),
            UnionMultiMap(inheritedData.asSequence().map { it.permission2organization }, permission2organization).orEmpty(),
            UnionMultiMap(inheritedData.asSequence().map { it.project2role }, project2role).orEmpty(),
            UnionMultiMap(inheritedData.asSequence().map { it.organization2role }, organization2role).orEmpty(),
            UnionSet<String>((inheritedData.asSequence()
                .map { it.globalPermissions.sets }
                .flatMap { it } + sequenceOf(globalPermissions))
                .filter { it.isNotEmpty() }.toList().asSequence()),
        )
    }

    private fun put(map: MutableMap<String, MutableSet<String>>, key: String, value: String) {
        // The set is created on the first value for a key, and a repeated pair is absorbed by the
        // set.
        map.getOrPut(key) { hashSetOf() }.add(value)
    }
}
