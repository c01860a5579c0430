/*
 * Limits who can see a pull-request change event: the event's target is converted to an
 * XdPullRequestChange, and access is decided by whether the logged-in user can access that
 * change's parent.
 */
package jetbrains.youtrack.integration.event

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.event.security.DefaultProxyEvent
import jetbrains.youtrack.integration.persistence.vcs.XdPullRequestChange
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.toXd

class PullRequestChangeProxyEvent(event: Event,
        category: EventCategory) : DefaultProxyEvent(event, category) {

    override fun isAccessible(securityCache: SecurityCache): Boolean {
        // The check reads the current logged-in user rather than anything from the passed security
        // cache, so it must run where a user is logged in.
        return (event.target.toXd<XdPullRequestChange>()).parent.canAccess(xdLoggedInUser)
    }
}
