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

/**
 * Starring an issue: of the star tags only the viewer's own one is shown, so one sees whom one
 * starred, not who else did.
 */
class StarProxyEvent(event: Event, category: EventCategory) : AssociationProxyEvent(event, category) {

    override fun filterVisibleLinks(entities: Iterable<Entity>, securityCache: SecurityCache): Iterable<Entity> {
        val star = starService.findStar(xdLoggedInUser)
        return entities.asQuery(XdIssueTag).asSequence().filter { it == star }.map { it.entity }.asIterable()
    }
}
