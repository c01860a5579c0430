/*
 * Accepts an action for a user. If no user is passed, the default uses the logged-in user and
 * throws when nobody is logged in.
 */
package jetbrains.youtrack.api.executor

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.getXdLoggedInUserOrNull

interface UserUIActionsContainer {
    fun addAction(
        user: XdUser = getXdLoggedInUserOrNull()!!,
        action: () -> Unit
    )
}
