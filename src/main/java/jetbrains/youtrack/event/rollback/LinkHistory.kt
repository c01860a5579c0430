package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.and
import jetbrains.youtrack.event.persistent.getEventsDirect
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.gt
import kotlinx.dnq.util.getDBName

/**
 * Rebuilds the link set as it stood at timestamp; with a null timestamp every change event for the
 * link is undone.
 */
fun XdEntity.getLinksAt(linkName: String, timestamp: Long? = null): Iterable<Entity> {
    val compId = XdAbstractEvent::memberName.getDBName() eq linkName
    // Null when no timestamp is given, so the query only matches on the member name.
    val compTs = timestamp?.let { XdAbstractEvent::timestamp.getDBName() gt it }
    val queryToGatherChanges = and(compId, compTs)

    // undo the changes made after the timestamp: links removed since then come back, links added since then go away
    val linksChangesEntities = merge(getEventsDirect(queryToGatherChanges))
    return LinkedHashSet<Entity>().apply {
        addAll(this@getLinksAt.entity.getLinks(linkName))
        // Added before removing, so a link that is both current and added since the timestamp ends
        // up dropped.
        addAll(linksChangesEntities.first)
        removeAll(linksChangesEntities.second)
    }
}

private fun merge(query: XdQuery<out XdAbstractEvent>): Pair<Iterable<Entity>, Iterable<Entity>> {
    // a link that is added and later removed (or removed and later added) cancels out;
    // returns the links removed and the links added in total
    val cumulativeAdded = LinkedHashSet<Entity>()
    val cumulativeRemoved = LinkedHashSet<Entity>()
    query.asSequence().forEach { next ->
        next.removedLinks.forEach {
            // A removal cancels an earlier addition of the same link; otherwise it counts as a net
            // removal.
            if (!cumulativeAdded.remove(it)) cumulativeRemoved.add(it)
        }
        next.addedLinks.forEach {
            if (!cumulativeRemoved.remove(it)) cumulativeAdded.add(it)
        }
    }
    // Order is removed first, added second, matching how getLinksAt restores and drops them.
    return cumulativeRemoved to cumulativeAdded
}
