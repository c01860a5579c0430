/*
 * Holds the outcome of resolving a user: the matched user or null, a display name, and two
 * optional no-user reasons.
 */
package jetbrains.youtrack.integration.service

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.integration.persistence.XdNoUserReason

data class UserResolution(
        val user: XdUser?,
        val displayName: String,
        val noUserReason: XdNoUserReason?,
        val noHubUserReason: XdNoUserReason?
)
