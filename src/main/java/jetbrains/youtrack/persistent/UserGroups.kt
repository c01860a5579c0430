/*
 * Lists the groups a user may read, sorted by name with read access checked per group, and adds a
 * group to a user.
 */
package jetbrains.youtrack.persistent

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.core.security.Operation
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.sortedBy

/**
 * The groups the user may read, sorted by name.
 */
fun XdUser.getVisibleGroupsSorted(): Sequence<XdUserGroup> =
        XdUserGroup.all().sortedBy(XdUserGroup::name).asSequence().filter { it.isAccessible(Operation.READ, this) }

/**
 * Adds the group with no access check of its own.
 */
fun XdUser.addGroup(group: XdUserGroup) {
    groups.add(group)
}
