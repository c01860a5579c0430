/*
 * Builds sample notification input from an existing issue and a user. createTestChange takes the
 * first merge from the issue's reverse event merges that holds a visible event with a mapper
 * adapter. It wraps that merge in an EventMergeAccumulator, narrows its adapters, and packs them
 * with an issue snapshot into an IssueChangeAdapter. createTestReason and createTagTestReason
 * build a CompositeReason from the user's watch rules whose folder is the assigned-to-me saved
 * search or the user's star tag.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.category.comment.commentTextCategory
import jetbrains.youtrack.event.category.issue.issueCreatedCategory
import jetbrains.youtrack.event.merge.getReverseEventMerges
import jetbrains.youtrack.notifications.analyzer.CompositeReason
import jetbrains.youtrack.notifications.analyzer.EventMergeAccumulator
import jetbrains.youtrack.notifications.analyzer.SavedSearchReason
import jetbrains.youtrack.notifications.analyzer.TagReason
import jetbrains.youtrack.notifications.data.IssueEntitySnapshotAdapter
import jetbrains.youtrack.notifications.data.change.IssueChangeAdapter
import jetbrains.youtrack.notifications.data.event.eventNotificationMapper
import jetbrains.youtrack.persistent.XdWatchRule
import jetbrains.youtrack.persistent.watchRules
import jetbrains.charisma.persistent.issueFolders.starService
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

fun createTestChange(issue: XdIssue): IssueChangeAdapter {
    val mergeAccumulator = EventMergeAccumulator(findTestEventMerge(issue))
    val adapters = createTestAdapters(mergeAccumulator)

    return IssueChangeAdapter(
        mergeAccumulator = mergeAccumulator,
        visibleEventAdapters = adapters,
        issue = IssueEntitySnapshotAdapter(issue)
    )
}

private fun createTestAdapters(mergeAccumulator: EventMergeAccumulator): List<EventNotificationAdapter> {
    // Only non-silent adapters with visible events are kept. If any of them is issue-created, the
    // list shrinks to issue-created and comment-text adapters, so a merge with created, summary
    // and comment adapters yields just created and comment.
    var adapters = mergeAccumulator.nonSilentAdapters.filter { it.event.isVisible }
    val icc = issueCreatedCategory
    val ctc = commentTextCategory
    if (adapters.any { it.adaptedEventCategory == icc }) {
        adapters = adapters.filter { it.adaptedEventCategory == icc || it.adaptedEventCategory == ctc }
    }
    return adapters
}

/**
 * Throws IllegalArgumentException when the issue has no merges at all, or when no merge has a
 * cumulative proxy event that is both visible and known to the mapper.
 */
private fun findTestEventMerge(issue: XdIssue): EventMerge {
    val reverseMerges = issue.getReverseEventMerges().toList()
    if (reverseMerges.isEmpty()) {
        throw IllegalArgumentException("Corrupted issue ${issue.idReadable} has no events")
    }
    val mapper = eventNotificationMapper
    val merge = reverseMerges
        .firstOrNull { merge ->
            merge.cumulativeProxyEvents.any { mapper.hasAdapter(it) && it.isVisible }
        }
    return merge
        ?: throw java.lang.IllegalArgumentException("Test issue ${issue.idReadable} has no visible changes")
}

/**
 * Each matching rule adds one reason, so a user with neither rule gets an empty CompositeReason.
 */
fun createTestReason(to: XdUser, issueId: String): CompositeReason {
    val reason = CompositeReason()
    //add assigned to me rule directly
    findAssignedToMeRule(to)?.let {
        reason.addSavedSearchReason(
            SavedSearchReason(
                it,
                issueId
            )
        )
    }
    //add favorites rule directly
    findStarRule(to)?.let { reason.addTagReason(TagReason(it, issueId)) }
    return reason
}

fun createTagTestReason(to: XdUser, targetIssue: NotificationIssueAdapter): CompositeReason {
    val reason = CompositeReason()
    findStarRule(to)?.let { reason.addTagReason(TagReason(it, targetIssue.id)) }
    return reason
}

private fun findAssignedToMeRule(user: XdUser): XdWatchRule? {
    // The rule is matched by folder name against the server-locale message, so a folder with any
    // other name is not found and null is returned.
    val assignedToMe = localizer.localizedMsgInServerLocale("youtrack.savedsearch.assigned_to_me.name")
    return user.watchRules.asSequence().firstOrNull { it.watchFolder.name == assignedToMe }
}

private fun findStarRule(user: XdUser) =
    user.watchRules.firstOrNull(XdWatchRule::watchFolder eq starService.findStar(user))
