/*
 * Keeps the time tracking estimate and spent time fields in step with subtasks. On update it
 * reacts only when the issue's outward subtask links changed. On creation it syncs the new issue,
 * or for an issue without subtasks, its parent's estimate. Both paths end in syncValues, which
 * hands the work to the period field type. If the subtask link type is missing, the event is
 * logged as an error and skipped.
 */
package jetbrains.youtrack.timetracking.persistence.listeners

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.links.getAddedLinkedIssues
import jetbrains.charisma.links.getRemoveLinkedIssues
import jetbrains.charisma.persistent.issueLinkTypeAux
import jetbrains.charisma.persistent.link.DirectedLink
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.youtrack.api.application.ruleEngine
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.persistent.subtasks
import jetbrains.youtrack.persistent.issue.calculateParent
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.scaleService
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.shouldEditEstimate

import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.listener.XdEntityListener

import mu.KLogging

import org.springframework.stereotype.Component

@Component
class IssueSubtasksListener : XdEntityListener<XdIssue> {

    companion object : KLogging()

    override fun updatedSyncBeforeConstraints(old: XdIssue, current: XdIssue) {
        /**
         * Updates made on the rule engine's ignored thread, during scaling, on drafts and on
         * deleted issues cause no recalculation.
         */
        if (ruleEngine.isIgnoreThread || scaleService.isScaling || current.isDraft || current.deleted) {
            return
        }
        val tts = current.project.timeTrackingSettings
        if (tts.enabled) {
            val subtask = issueLinkTypeAux.subtask ?: run {
                logger.error(IssueSubtasksListenerUpdatedSyncBeforeConstraintsSubtaskClosure1x1(current)); return
            }
            // OUTWARD on the subtask type selects links from this issue to its subtasks, so only
            // changes to its own children count.
            val link = DirectedLink(subtask, LinkDirection.OUTWARD)
            val addedSubtasks = current.getAddedLinkedIssues(link)
            val removedSubtasks = current.getRemoveLinkedIssues(link)
            val isSubtasksChanged = addedSubtasks.isNotEmpty() || removedSubtasks.isNotEmpty()
            if (isSubtasksChanged) {
                // Spent time is always resynced when children change; the boolean true selects
                // spent-time handling in syncValues.
                tts.spentTime?.let { syncValues(current, it.prototype, true) }
                tts.estimate?.let {
                    val prototype = it.prototype
                    // Whether the estimate may be recomputed is judged on the issue's state before
                    // this update, not after it.
                    if (old.shouldEditEstimate()) {
                        syncValues(current, prototype, false)
                    }
                }
            }
        }
    }

    override fun addedSyncBeforeConstraints(added: XdIssue) {
        val timeTrackingSettings = added.project.timeTrackingSettings
        // Drafts are skipped here too, but unlike updates, there is no check for the rule engine
        // thread or scaling.
        if (timeTrackingSettings.enabled && !added.isDraft) {
            if (issueLinkTypeAux.subtask == null) {
                logger.error(IssueSubtasksListenerAddedSyncBeforeConstraintsClosure1x1x1(added)); return
            }
            val subtasks = added.subtasks
            timeTrackingSettings.spentTime?.let { syncValues(added, it.prototype, true) }
            timeTrackingSettings.estimate?.let {
                // A new issue that already has subtasks gets its estimate synced only when it
                // holds its own value; otherwise its estimate is left alone.
                if (subtasks.isNotEmpty()) {
                    if (it.prototype.getValue(added) != null) {
                        // Sync estimation of the added issue when it has its own value set
                        syncValues(added, it.prototype, false)
                    }
                } else {
                    // A new issue without subtasks instead triggers an estimate recalculation on
                    // its parent, if it has one and that parent allows estimate edits.
                    added.calculateParent()?.let { parent -> if (parent.shouldEditEstimate()) parent else null }?.let { issue ->
                        // Otherwise recalculate the parent's estimation
                        syncValues(issue, it.prototype, false)
                    }
                }
            }
        }
    }

    /**
     * The issue.syncValues call resolves to an extension declared in the period field type's
     * scope, so the with block is what makes it callable here.
     */
    private fun syncValues(issue: XdIssue, prototype: XdCustomFieldPrototype, isSpentTime: Boolean) {
        with(periodFieldType) {
            issue.syncValues(prototype, isSpentTime)
        }
    }

}
