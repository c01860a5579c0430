/*
 * Captures the projects where a user may read or update issues, publicly and privately, and which
 * of the snapshot's field groups the user belongs to, as a value compared by content. The
 * secondary constructor queries security once per permission and reads the user's transitive Ring
 * groups and teams, interning every id string. The primary constructor turns each list into an
 * array. equals and hashCode both work on array contents, so handlers built for users with the
 * same access compare equal.
 */
package jetbrains.youtrack.ring.cache

import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.dao.api.permissionCache.StringInterner
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import java.util.Objects

class CustomFieldAccessHandler(
    readProjects: List<String>,
    updateProjects: List<String>,
    privateReadProjects: List<String>,
    privateUpdateProjects: List<String>,
    fieldGroups: List<String>
) {
    companion object {
        /**
         * Each project's entityId is turned into text and passed through the interner.
         */
        private fun projectsWith(user: XdUser, permission: Permission, interner: StringInterner): List<String> {
            return security.getProjectsUnordered(user, permission, false).map { interner.intern(it.entityId.toString()) }
        }
    }
    /**
     * Field groups keep only ids found in cfs.fieldGroupIds, so a user in none of them gets an
     * empty list.
     */
    constructor(user: XdUser, ringUser: User, cfs: ProjectCustomFieldsSnapshot, interner: StringInterner) : this(
        readProjects = projectsWith(user, Permission.READ_ISSUE, interner),
        updateProjects = projectsWith(user, Permission.UPDATE_ISSUE, interner),
        privateReadProjects = projectsWith(user, Permission.PRIVATE_READ_ISSUE, interner),
        privateUpdateProjects = projectsWith(user, Permission.PRIVATE_UPDATE_ISSUE, interner),
        fieldGroups = (ringUser.getTransitiveGroups() + ringUser.getTransitiveTeams())
            .map { interner.intern(it.getId()) }
            .filter { cfs.fieldGroupIds.contains(it) }
    )

    private val readProjects = readProjects.toTypedArray().unifyEmpty()
    private val updateProjects = updateProjects.toTypedArray().unifyEmpty()
    private val privateReadProjects = privateReadProjects.toTypedArray().unifyEmpty()
    private val privateUpdateProjects = privateUpdateProjects.toTypedArray().unifyEmpty()
    private val fieldGroups = fieldGroups.toTypedArray().unifyEmpty()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CustomFieldAccessHandler) return false

        // contentEquals compares position by position, so the same ids in another order make two
        // handlers unequal.
        if (!readProjects.contentEquals(other.readProjects)) return false
        if (!updateProjects.contentEquals(other.updateProjects)) return false
        if (!privateReadProjects.contentEquals(other.privateReadProjects)) return false
        if (!privateUpdateProjects.contentEquals(other.privateUpdateProjects)) return false
        return fieldGroups.contentEquals(other.fieldGroups)
    }

    override fun hashCode(): Int {
        // Equal arrays in the same order give the same contentHashCode, so the hash agrees with
        // equals.
        return Objects.hash(
            readProjects.contentHashCode(),
            updateProjects.contentHashCode(),
            privateReadProjects.contentHashCode(),
            privateUpdateProjects.contentHashCode(),
            fieldGroups.contentHashCode()
        )
    }

    /**
     * Returns a new zero-length array for empty input and the receiver itself otherwise.
     */
    private inline fun <reified T> Array<T>.unifyEmpty(): Array<T> {
        return if (this.isEmpty()) {
            @Suppress("UNCHECKED_CAST")
            arrayOfNulls<T>(0) as Array<T>
        } else {
            this
        }
    }

}
