package jetbrains.youtrack.rest.security

import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.mps.webr.rpc.rest.provider.exception.UnauthorizedException

/**
 * Passes when a user (the guest included) stands behind the request.
 */
object IsLoggedInSecurityConstraint {
    @JvmStatic
    fun check() {
        if (xdLoggedInUserOrNull == null) {
            throw UnauthorizedException("You are not logged in.")
        }
    }
}
