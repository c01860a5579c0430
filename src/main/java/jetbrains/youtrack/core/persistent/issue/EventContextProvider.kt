/*
 * Declares a source of a nullable current user and a current time.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

interface EventContextProvider {
    val currentUser: XdUser?
    val currentTime: Long
}
