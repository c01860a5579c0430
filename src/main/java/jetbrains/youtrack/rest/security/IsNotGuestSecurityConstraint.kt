package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.mps.webr.rpc.rest.provider.exception.UnauthorizedException

/**
 * Passes for a logged-in user other than the guest.
 */
object IsNotGuestSecurityConstraint {
    @JvmStatic
    fun check() {
        val user = xdLoggedInUserOrNull
        if (user == null || user.isGuest) {
            throw UnauthorizedException("You are not logged in.")
        }
    }
}
