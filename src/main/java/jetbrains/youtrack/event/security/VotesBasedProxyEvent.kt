/*
 * Proxies vote events so they are accessible only when the logged-in user holds VIEW_VOTERS in the
 * issue's project.
 */
package jetbrains.youtrack.event.security

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.toXd

open class VotesBasedProxyEvent(event: Event, category: EventCategory) :
    DefaultProxyEvent(event, category) {

    override fun isAccessible(securityCache: SecurityCache): Boolean {
        // The container is cast to XdIssue, so a container of any other type throws a
        // ClassCastException here.
        return securityCache.hasPermissionInProject(
            Permission.VIEW_VOTERS,
            (event.container.toXd() as XdIssue).project,
            xdLoggedInUser
        )
    }
}
