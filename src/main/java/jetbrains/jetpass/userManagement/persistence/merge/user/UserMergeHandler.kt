package jetbrains.jetpass.userManagement.persistence.merge.user

import jetbrains.jetpass.userManagement.persistence.dnq.XdUser

/**
 * Moves one aspect of the removed user into the staying user.
 */
interface UserMergeHandler {
    fun merge(removed: XdUser, staying: XdUser)
}
