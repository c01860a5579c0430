/*
 * Helpers for live updates. One decides whether an entity may read an order value, and only issue
 * orders are actually checked. The other resolves an entity id in a store and wraps it by entity
 * type as a swimlane value or an issue.
 */
package jetbrains.youtrack.agile.sprint.liveupdate

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.asIssue
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityId
import jetbrains.youtrack.agile.settings.SwimlaneEntityAttributeValue
import jetbrains.youtrack.event.liveupdate.canReadIssue
import jetbrains.youtrack.event.liveupdate.toTransientEntity
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase

fun Entity.canReadOrder(order: DatabaseEntity): Boolean {
    if (order is Issue) {
        // Issue orders defer to the receiver's issue read check on the underlying entity.
        return canReadIssue(order.entity)
    }
    // Any order that is not an issue passes with no check.
    return true
}

fun EntityId.wrap(store: TransientEntityStore): DatabaseEntity? {
    val issueOrSwimlane = this.toTransientEntity(store)

    // Only the "AttributeValue" and "Issue" types are wrapped; any other type yields null, so
    // callers must handle a missing result.
    return when (issueOrSwimlane.type) {
        "AttributeValue" -> XodusDatabase.wrap(SwimlaneEntityAttributeValue::class.java, issueOrSwimlane)
        "Issue" -> issueOrSwimlane.asIssue
        else -> null
    }
}
