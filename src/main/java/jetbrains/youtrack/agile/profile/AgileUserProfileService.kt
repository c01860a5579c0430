/*
 * Returns the board display profile to use for a given user.
 */
package jetbrains.youtrack.agile.profile

import jetbrains.youtrack.core.persistent.user.XdUser

interface AgileUserProfileService {
    fun getProfile(xdUser: XdUser) : AgileUserProfile
}
