/*
 * Proxies tag association events so that only tags the logged-in user can see, other than the star
 * tag, remain among the event's links.
 */
package jetbrains.youtrack.event.security

import jetbrains.charisma.persistent.issueFolders.starService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.security.SecurityCache
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.query.asSequence

class TagsProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun filterVisibleLinks(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity> {
        // The user and star name are read once per call, before the lazy filter runs over the
        // tags.
        val user = xdLoggedInUser
        val tagStarName = starService.starName
        return entities.asQuery(XdIssueTag).asSequence().filter {
            it.name != tagStarName && it.isVisible(user)
        }.map { it.entity }.asIterable()
    }
}
