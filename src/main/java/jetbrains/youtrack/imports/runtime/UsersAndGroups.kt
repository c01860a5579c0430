/*
 * Immutable pair of user and group collections that can be built from at most one of each and
 * merged with plus.
 */
package jetbrains.youtrack.imports.runtime

import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup

data class UsersAndGroups(val users: Iterable<User>, val groups: Iterable<UserGroup>) {

    /**
     * Null arguments give empty lists, so UsersAndGroups() holds nothing.
     */
    constructor(user: User? = null, group: UserGroup? = null) :
        this(listOfNotNull(user), listOfNotNull(group))

    /**
     * Concatenates both sides and keeps duplicates.
     */
    operator fun plus(other: UsersAndGroups): UsersAndGroups {
        return UsersAndGroups(users + other.users, groups + other.groups)
    }

}
