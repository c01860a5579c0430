/*
 * Retargets Gantt reports when one custom field prototype `from` is replaced by `to` across
 * projects. It picks the reports in scope: every report when `projects` is null, otherwise only
 * those whose projects all lie in the given set. Any estimation or spent-time field that pointed
 * at `from` is switched to `to`. After each switch the report's spent-time field is checked
 * against the estimation field's period type.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.listener.CustomFieldChangeHandler
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.youtrack.timetracking.periodFieldType
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.core.persistent.issue.XdProject
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList
import org.springframework.stereotype.Service

@Service
class GanttReportPrototypeReplaceListener : CustomFieldChangeHandler {

    override fun afterReplaceProjectFields(from: XdCustomFieldPrototype, to: XdCustomFieldPrototype, projects: Iterable<XdProject>?) {
        // A null `projects` means the replacement is global, so no report is skipped.
        val reports = if (projects == null) {
            XdGanttReport.all()
        } else {
            val projectsSet = projects.toSet()
            // keep only the reports whose projects all belong to the given ones
            val matching = XdGanttReport.all().asIterable().filter { projectsSet.containsAll(it.projects.toList()) }
            // With no matches an empty query is used, so both update loops below iterate nothing.
            if (matching.isEmpty()) {
                XdGanttReport.emptyQuery()
            } else {
                // The matched entities are wrapped back into a query so the `eq` filters below can
                // run against it.
                XdGanttReport.all().query(IterableDecorator(matching.map { it.entity }))
            }
        }

        reports.filter { it.estimationField eq from }.asSequence().forEach {
            it.estimationField = to
            it.removeSpentTimeFieldIfItDoesntMatch()
        }

        // A report whose estimation and spent-time fields both equal `from` is updated by both
        // loops.
        reports.filter { it.spentTimeField eq from }.asSequence().forEach {
            it.spentTimeField = to
            it.removeSpentTimeFieldIfItDoesntMatch()
        }
    }

    /**
     * Spent time is cleared when exactly one of the two fields has period type; for example, a
     * period estimation with a non-period spent-time field loses its spent-time field. Both period
     * or both non-period keeps it, and a null spent-time field is left as is.
     */
    private fun XdGanttReport.removeSpentTimeFieldIfItDoesntMatch() {
        spentTimeField?.let { s ->
            if ((estimationField.type == periodFieldType) != (s.type == periodFieldType)) {
                spentTimeField = null
            }
        }
    }
}
