/*
 * Rolls an entity back through its own event history, newest event first, so a caller can read its
 * state before or after a given event or time. applyInStateBefore and applyInStateAfter open a
 * transaction and stop at the event while it still exists, or at its timestamp once it is removed.
 * They run the action on the rolled-back entity and call revert() in finally. Each revert walk
 * goes through getEventsReversed, stamps updated fields from each event it reaches, and calls
 * rollback. rollback undoes property and link changes through the private revert, or flips the
 * deletion flag of a comment or attachment.
 */
package jetbrains.youtrack.event.rollback

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.metadata.AssociationEndCardinality
import jetbrains.exodus.query.metadata.AssociationType
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.legacy.revert
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.persistent.XdUpdateAware
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import jetbrains.youtrack.event.persistent.getEventsReversed
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd
import mu.KLogging

private val logging = object : KLogging() {}

/**
 * Gives null when the entity did not exist at that point, since the revert walk returned null, or
 * when the action returns null.
 */
fun <T : XdEntity, R> T.applyInStateBefore(e0: Entity, t0: Long, action: T.() -> R?): R? = transactional {
    try {
        (if (!EntityOperations.isRemoved(e0)) this@applyInStateBefore.revertToStateBefore(e0)
        else this@applyInStateBefore.revertToStateBeforeTime(t0))?.action()
    } finally {
        // Runs even when the rollback or the action throws.
        revert()
    }
}

fun <T : XdEntity, R> T.applyInStateAfter(e1: Entity, t1: Long, action: T.() -> R?): R? = transactional {
    try {
        (if (!EntityOperations.isRemoved(e1)) this@applyInStateAfter.revertToStateAfter(e1)
        else this@applyInStateAfter.revertToStateAfterTime(t1))?.action()

    } finally {
        revert()
    }
}

/**
 * Undoes only events newer than timestamp; an event exactly at it is kept. For example, with
 * timestamp 100, events at 120 and 110 are undone and the walk stops at 100.
 */
fun <T : XdEntity> T.revertToStateAfterTime(timestamp: Long): T? {
    var result: T? = this

    getEventsReversed().asSequence().forEach {
        // Stamped before the stop check, so the entity ends up carrying the author and time of the
        // newest event that is kept.
        takeUpdatedFrom(it as XdAbstractEvent)
        // Once rollback has returned null, as for an issue ADD or REMOVE, the walk stops and null
        // is returned.
        if (result == null || it.timestamp <= timestamp) return@revertToStateAfterTime result
        result = rollback(it)
    }

    return result
}

fun <T : XdEntity> T.revertToStateBeforeTime(timestamp: Long): T? {
    var result: T? = this

    getEventsReversed().asSequence().forEach {
        takeUpdatedFrom(it as XdAbstractEvent)
        // The strict < means an event exactly at timestamp is undone too, unlike
        // revertToStateAfterTime.
        if (result == null || it.timestamp < timestamp) return@revertToStateBeforeTime result
        result = rollback(it)
    }

    return result
}

/**
 * Stops at stopEvent without undoing it. If stopEvent is not in the history, every event is
 * undone. A null from rollback is ignored, so this is always returned.
 */
fun <T : XdEntity> T.revertToStateAfter(stopEvent: Entity): T {
    getEventsReversed().asSequence().forEach {
        takeUpdatedFrom(it as XdAbstractEvent)
        if (it.entityId == stopEvent.id) return this
        rollback(it)
    }
    return this
}

fun <T : XdEntity> T.revertToStateBefore(stopEvent: Entity): T? {
    val xdEvent = stopEvent.toXd<XdAbstractEvent>()
    // An ADD of this very entity means it did not exist before that event, so there is no earlier
    // state.
    if (xdEvent.target == entity && xdEvent.type == XdEventType.ADD) return null

    val stopId = stopEvent.id

    var breakOnNext = false
    getEventsReversed().asSequence().forEach {
        takeUpdatedFrom(it as XdAbstractEvent)
        // The stop event itself is rolled back; the next, older event is only stamped onto the
        // updated fields before returning.
        if (breakOnNext) return this

        if (it.entityId == stopId) breakOnNext = true
        rollback(it)
    }
    return this
}

/**
 * Only XdUpdateAware entities get the event's author and timestamp; others are left untouched.
 */
private fun <T : XdEntity> T.takeUpdatedFrom(event: XdAbstractEvent) {
    if (this is XdUpdateAware) {

        this.updatedBy = event.author
        this.updated = event.timestamp
    }
}

/**
 * Returns null only for an issue ADD or REMOVE, meaning no state exists there. Events of any other
 * type are left as they are.
 */
fun <T : XdEntity> T.rollback(event: XdAbstractEvent): T? {
    val type = event.type
    when {
        type == XdEventType.MODIFY_LINK || type == XdEventType.MODIFY_PROPERTY -> {
            try {
                revert(event, type, event.target)
            } catch (e: Throwable) {
                logging.logger.warn(e) { "Skip rolling back of event [${getEventDebugInfo(event)}]" }
            }
        }
        type == XdEventType.ADD || type == XdEventType.REMOVE -> {
            val xdTarget = event.target.toXd<XdEntity>()
            when {
                xdTarget is XdIssue -> return null
                // Undoing an ADD marks the comment deleted and undoing a REMOVE restores it;
                // attachments use removed the same way.
                xdTarget is XdIssueComment -> xdTarget.deleted = type == XdEventType.ADD
                xdTarget is XdIssueAttachment -> xdTarget.removed = type == XdEventType.ADD
            }
        }
    }
    return this
}

private fun revert(event: XdAbstractEvent, type: XdEventType, target: Entity) {
    if (type != XdEventType.MODIFY_LINK && type != XdEventType.MODIFY_PROPERTY) {
        throw IllegalArgumentException("Cannot revert event ${getEventDebugInfo(event)}: incompatible type")
    }

    val memberName =
        event.memberName ?: throw IllegalArgumentException("Cannot revert event ${getEventDebugInfo(event)}: empty member name")

    when {
        event.isPropertyChange() -> {
            // Blob members are read as strings and written with setBlob. Other members go through
            // set. Either way getOldPropertyValue receives the target's current value.
            if (memberName in target.blobNames) {
                PrimitiveAssociationSemantics.setBlob(
                    target,
                    memberName,
                    event.getOldPropertyValue(target.getBlobString(memberName)) as String?
                )
            } else {
                PrimitiveAssociationSemantics.set(
                    target,
                    memberName,
                    event.getOldPropertyValue(target.getProperty(memberName))
                )
            }
        }
        else -> {
            // The cast throws unless the target's store is a TransientEntityStore.
            val mmd = (target.store as TransientEntityStore).modelMetaData
            val emd = mmd?.getEntityMetaData(target.type)
            // Yields this end's cardinality and, for non-directed associations, the opposite end's
            // name and cardinality. A missing metadata entry throws.
            val (cardinality: AssociationEndCardinality, oppositeEnd: Pair<String, AssociationEndCardinality>?) = emd?.getAssociationEndMetaData(
                memberName
            )?.let outer@{ aemd ->
                val amd = aemd.associationMetaData
                return@outer aemd.cardinality to when (amd.type) {
                    AssociationType.Directed -> null
                    else -> aemd.let { amd.getOppositeEnd(it) } //inverse
                        .let { it.name to it.cardinality }
                }
            } ?: throw IllegalArgumentException("Cannot revert event ${getEventDebugInfo(event)}: no metadata for ${target.type}.$memberName")


            // Undoes additions. A to-many link drops each added entity and a to-one link is
            // cleared. Any opposite end drops or clears its link back to target.
            event.addedLinks.forEach {
                if (cardinality.isMultiple)
                    DirectedAssociationSemantics.removeToMany(target, memberName, it as Entity)
                else
                    DirectedAssociationSemantics.setToOne(target, memberName, null)
                oppositeEnd?.run {
                    if (second.isMultiple) {
                        DirectedAssociationSemantics.removeToMany(it as Entity, first, target)
                    } else {
                        DirectedAssociationSemantics.setToOne(it as Entity, first, null)
                    }
                }
            }

            // Undoes removals by adding back each removed entity, or setting it for a to-one link,
            // together with the link back on the opposite end. Additions are undone first. So a
            // to-one swap with added B and removed A clears B, then sets A.
            event.removedLinks.forEach {
                if (cardinality.isMultiple) {
                    DirectedAssociationSemantics.createToMany(target, memberName, it as Entity)
                } else {
                    DirectedAssociationSemantics.setToOne(target, memberName, it as Entity)
                }
                oppositeEnd?.run {
                    if (second.isMultiple) {
                        DirectedAssociationSemantics.createToMany(it as Entity, first, target)
                    } else {
                        DirectedAssociationSemantics.setToOne(it as Entity, first, target)
                    }
                }
            }
        }
    }

}
