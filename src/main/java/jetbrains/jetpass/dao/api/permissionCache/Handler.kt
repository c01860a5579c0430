/*
 * Holds the ids of a user's groups, project teams, (project, role) pairs and (organization, role)
 * pairs as sorted arrays, so that two handlers built from the same ids in any order compare equal.
 * Both secondary constructors read these ids from a User, turning null collections into empty
 * lists. The second one interns each id through a StringInterner before the init block sorts it.
 * The intern method can later swap the entries for interned strings in place. Equality and hashing
 * compare the array contents, not the array identities.
 */
package jetbrains.jetpass.dao.api.permissionCache

import java.util.Arrays
import java.util.Objects

import jetbrains.jetpass.api.authority.ProjectTeam
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.authority.UserGroup

import kotlin.collections.emptyList
import kotlin.comparisons.compareBy

class Handler(
        groups: List<String>,
        projectTeams: List<String>,
        projectRoles: List<Pair<String, String>>,
        organizationRoles: List<Pair<String, String>>
) {

    private val groups: Array<String>
    private val projectTeams: Array<String>
    private val projectRoles: Array<Pair<String, String>>
    private val organizationRoles: Array<Pair<String, String>>

    /**
     * Turns each null collection on the user into an empty list, so the init block never sees
     * null.
     */
    constructor(user: User) : this(
            user.groups?.map(UserGroup::getId) ?: emptyList(),
            user.teams?.map(ProjectTeam::getId) ?: emptyList(),
            user.projectRoles?.map { it.project.id to it.role.id } ?: emptyList(),
            user.organizationRoles?.map { it.organization.id to it.role.id } ?: emptyList())

    constructor(user: User, interner: StringInterner) : this(
            user.groups?.map { interner.intern(it.id) } ?: emptyList(),
            user.teams?.map { interner.intern(it.id) } ?: emptyList(),
            user.projectRoles?.map { interner.intern(it.project.id) to interner.intern(it.role.id) }
                    ?: emptyList(),
            user.organizationRoles?.map { interner.intern(it.organization.id) to interner.intern(it.role.id) }
                    ?: emptyList())

    init {
        // Sorting makes equality independent of input order: ["b","a"] and ["a","b"] both become
        // ["a","b"]. Duplicates are kept, so ["a","a"] is not equal to ["a"].
        this.groups = groups.toTypedArray()
                .apply { sort() }
                .unifyEmpty()
        this.projectTeams = projectTeams.toTypedArray()
                .apply { sort() }
                .unifyEmpty()
        // Pairs are ordered by their first id, then by the second, so (p1,r2),(p1,r1) becomes
        // (p1,r1),(p1,r2).
        this.projectRoles = projectRoles.toTypedArray()
                .apply { sortWith(compareBy({ it.first }, { it.second })) }
                .unifyEmpty()
        this.organizationRoles = organizationRoles.toTypedArray()
                .apply { sortWith(compareBy({ it.first }, { it.second })) }
                .unifyEmpty()
    }

    /**
     * Writes each interned value back into its current slot without sorting again.
     */
    fun intern(interners: PermissionCacheInterners) {
        groups.forEachIndexed { i, groupUUID ->
            groups[i] = interners.group.intern(groupUUID)
        }
        projectTeams.forEachIndexed { i, projectTeamUUID ->
            projectTeams[i] = interners.projectTeam.intern(projectTeamUUID)
        }
        projectRoles.forEachIndexed { i, (projectUUID, roleUUID) ->
            projectRoles[i] = interners.project.intern(projectUUID) to interners.role.intern(roleUUID)
        }
        organizationRoles.forEachIndexed { i, (organizationUUID, roleUUID) ->
            organizationRoles[i] = interners.organization.intern(organizationUUID) to interners.role.intern(roleUUID)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is Handler) {
            // Uses contentEquals because the arrays are distinct objects even when their elements
            // match. Pair elements compare with their own equals.
            return (this.groups.contentEquals(other.groups)
                    && this.projectTeams.contentEquals(other.projectTeams)
                    && this.projectRoles.contentEquals(other.projectRoles)
                    && this.organizationRoles.contentEquals(other.organizationRoles)
                    )
        }
        return false
    }

    override fun hashCode(): Int {
        // Combines the content hash of each array in the same order that equals compares them, so
        // equal handlers get equal hashes.
        return Objects.hash(
                Arrays.hashCode(this.groups),
                Arrays.hashCode(this.projectTeams),
                Arrays.hashCode(this.projectRoles),
                Arrays.hashCode(this.organizationRoles)
        )
    }

}

// Replaces an empty array with a fresh empty one of the same element type.
private inline fun <reified T> Array<T>.unifyEmpty(): Array<T> {
    return if (this.isEmpty()) emptyArray() else this
}
