/*
 * Decides whether a user's login, full name and avatar are shown as they are or replaced with
 * anonymous values. The default methods pair shouldAnonymize with the matching getAnonymous
 * method.
 */
package jetbrains.youtrack.api.user

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull

interface UserAnonymizationService {

  fun getAnonymousLogin(user: XdUser): String
  fun getAnonymousFullName(user: XdUser): String
  fun getAnonymousAvatarUrl(user: XdUser): String

  fun getLoginOrAnonymize(user: XdUser): String {
    // Relies on the default loggedInUser, which is the current logged-in user or null.
    return if (shouldAnonymize(user)) getAnonymousLogin(user) else user.login
  }

  fun getFullNameOrAnonymize(user: XdUser, loggedInUser: XdUser? = xdLoggedInUserOrNull): String {
    // A user with an empty full name shows the login instead.
    return if (shouldAnonymize(user, loggedInUser)) getAnonymousFullName(user) else user.fullName.ifEmpty(user::login)
  }

  fun getAvatarUrlOrAnonymize(user: XdUser): String
  fun getAbsoluteAvatarUrlOrAnonymize(user: XdUser): String

  fun shouldAnonymize(user: XdUser, loggedInUser: XdUser? = xdLoggedInUserOrNull): Boolean

}
