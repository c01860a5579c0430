/*
 * Each read is fresh: the user comes from the security context and is null with nobody logged in;
 * the time is the system clock in milliseconds.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import org.springframework.stereotype.Component

/**
 * Changes are made by the logged-in user, now.
 */
@Component("eventContextProvider")
class EventContextProviderImpl : EventContextProvider {
    override val currentUser: XdUser? get() = xdLoggedInUserOrNull

    override val currentTime: Long get() = System.currentTimeMillis()
}
