/*
 * Rebuilds a period field's issue values from logged work items for one project. A first batch
 * pass clears the field on every issue. A second pass, for issues that have work items only, adds
 * their summed durations to the current value, stores it, recomputes underestimation and flushes.
 */
package jetbrains.youtrack.timetracking.periodField

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.charisma.customfields.persistence.XdAbstractCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.refactoring.processInBatches
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.youtrack.timetracking.persistence.XdPeriodProjectCustomField
import jetbrains.youtrack.timetracking.persistence.calculateUnderEstimation
import jetbrains.youtrack.timetracking.persistence.workItems
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.isNotEmpty

/**
 * Recalculates periods from logged work items to count of issues. Like spent time and estimation.
 *
 * @param field - PeriodProject Custom Field for Work Items
 */
class RecalculateIssuesSpentTime(val field: XdPeriodProjectCustomField) : Runnable {

    /**
     * Project and prototype are read once when the task is created.
     */
    val project: XdProject = field.project
    val prototype: XdCustomFieldPrototype = field.prototype

    override fun run() {
        // Clearing first keeps the second pass from adding durations onto previously stored
        // totals.
        project.issues.processInBatches(
            "Drop ${field.prototype.entityId} value in ${project.shortName} for %d issues"
        ) { issue ->
            PrimitiveAssociationSemantics.set(issue.entity, prototype.id, null)
        }

        project.issues.processInBatches(
            "Recalculate ${field.prototype.entityId} in ${project.shortName} values for %d issues"
        ) { issue ->
            issue.workItems.takeIf { it.isNotEmpty() }?.let { workItems ->
                val currentValue = periodFieldType.getValueInMinutes(
                        issue,
                        prototype as XdAbstractCustomFieldPrototype
                )
                // Sums item durations from 0; for items of 30 and 45 the sum is 75.
                val itemsDuration = workItems.asSequence().fold(0) { sum, item -> sum + item.duration }

                // A null current value counts as 0, so with the value cleared, 30 and 45 store 75.
                periodFieldType.setValueInMinutes(
                        issue,
                        prototype,
                        itemsDuration + (currentValue ?: 0), true
                )
                // Underestimation is recomputed after the new value is set.
                issue.calculateUnderEstimation()
                // Flushes each issue's changes inside the batch.
                flush()
            }
        }
    }
}
