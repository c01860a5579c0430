package jetbrains.youtrack.persistent.security

import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.isEmpty

/**
 * The logged-in user, or the guest when nobody is logged in.
 */
internal fun currentUser(): XdUser = xdLoggedInUserOrNull ?: security.guest

/**
 * Whether the visibility of the entity lets the user see it: the owner always does; with no limits everybody does;
 * else the permitted users and the members of the permitted groups.
 */
fun SecurityCompatible.isVisibleTo(user: XdUser): Boolean {
    if (permittedOwner == user) {
        return true
    }
    if (permittedGroup.isEmpty() && permittedUser.isEmpty()) {
        return true
    }
    return permittedUser.contains(user) || permittedGroup.asSequence().any { user.isInGroup(it) }
}
