/*
 * Wraps an event so that it is visible only when the logged-in user can access the target VCS
 * change.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.integration.persistence.vcs.XdVcsChange
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.toXd

class VcsChangeProxyEvent(event: Event,
                          category: EventCategory) : DefaultProxyEvent(event, category) {

    /**
     * Converts the event target to XdVcsChange and asks canAccess using the current logged-in
     * user.
     */
    override fun isAccessible(securityCache: SecurityCache): Boolean {
        return (event.target.toXd<XdVcsChange>()).canAccess(xdLoggedInUser)
    }
}
