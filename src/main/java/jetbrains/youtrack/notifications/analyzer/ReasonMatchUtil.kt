/*
 * Helpers that decide whether events and issues reach a recipient for a notification reason. An
 * event counts as silent when its marker equals the silent or system apply marker id. Event
 * matching ORs the saved-search reason masks into an event mask, adds the tag reason masks to get
 * a cumulative mask, and passes both to the event notification mapper. Tag helpers check whether
 * the reason's mask enables tag or untag rules and whether the event added or removed a link to
 * the reason's entity.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.charisma.persistent.silentApplyEventMarker
import jetbrains.charisma.persistent.systemApplyEventMarker
import jetbrains.exodus.util.ByteUtil
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper

import kotlinx.dnq.XdEntity

val Event.isSilent: Boolean get() = when (this.marker.toInt()) {
    silentApplyEventMarker.id, systemApplyEventMarker.id -> true
    else -> false
}

// Markers are resolved once, when the predicate is obtained
val nonSilentPredicate: (Event) -> Boolean
    get() {
        val silentMarker = silentApplyEventMarker.id
        val systemMarker = systemApplyEventMarker.id
        return { event -> event.marker.toInt().let { it != silentMarker && it != systemMarker } }
    }

fun Sequence<Event>.filterBy(reason: NotificationReason, recipient: XdUser): Sequence<Event> {
    // The fold starts at 0, so a reason with no saved-search reasons gives an event mask of 0.
    val eventMask = reason.savedSearchReasons.fold(0) { result, r -> ByteUtil.or(result, r.mask) }
    val tagMask = reason.tagReasons.fold(0) { result, r -> ByteUtil.or(result, r.mask) }
    val cumulativeMask = ByteUtil.or(eventMask, tagMask)

    // The mapper is fetched once per call, not once per event.
    val mapper = eventNotificationMapper
    return filter {
        // Notification filters run first, and the mapper sees only events that no filter rejects.
        !notificationFilters.any { filter ->
            filter.reject(reason, it, recipient)
        } && mapper.match(it, reason, eventMask, cumulativeMask)
    }
}

/**
 * Only issues are checked against the notification filters; other entities are returned unchanged.
 */
fun XdEntity.filterBy(reason: NotificationReason, recipient: XdUser): XdEntity? {
    if (this is XdIssue) {
        val reject = notificationFilters.any { it.reject(reason, this, recipient) }
        if (reject) return null
    }
    return this
}

fun NotificationReason.match(event: Event): Boolean {
    val eventMask = savedSearchReasons.fold(0) { result, r -> ByteUtil.or(result, r.mask) }
    val tagMask = tagReasons.fold(0) { result, r -> ByteUtil.or(result, r.mask) }
    val cumulativeMask = ByteUtil.or(eventMask, tagMask)
    return eventNotificationMapper.match(event, this, eventMask, cumulativeMask)
}

fun NotificationReason.withUserMention(event: Event): Boolean =
    mentionReasons.isNotEmpty() && mentionReasons.any { event.target.toIdString() == it.underlyingEntityId }

/**
 * Returns the first mention reason whose entity id equals the event target's id, or null when none
 * matches.
 */
fun NotificationReason.userMention(event: Event) =
    mentionReasons.firstOrNull { event.target.toIdString() == it.underlyingEntityId }

fun Reason.isUntagged(event: Event): Boolean {
    when {
        // Without the untag type in the mask this returns false, even when a link to the entity
        // was removed.
        RuleType.NOTIFY_ON_UNTAG.matches(mask) -> {
            val removedLinks = event.removedLinks
            return removedLinks.any { it.toIdString() == underlyingEntityId }
        }
        else -> return false
    }
}

fun Reason.isTagged(event: Event): Boolean {
    when {
        // Without the tag type in the mask this returns false, even when a link to the entity was
        // added.
        RuleType.NOTIFY_ON_TAG.matches(mask) -> {
            val addedLinks = event.addedLinks
            return addedLinks.any { it.toIdString() == underlyingEntityId }
        }
        else -> return false
    }
}
