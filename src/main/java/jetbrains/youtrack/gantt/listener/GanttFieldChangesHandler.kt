/*
 * Keeps Gantt charts in step when one custom field prototype replaces another in projects. The
 * handler first picks the affected charts, then repoints their estimation field, start date field
 * and field constraint prototypes from the old prototype to the new one.
 */
package jetbrains.youtrack.gantt.listener

import jetbrains.charisma.customfields.listener.CustomFieldChangeHandler
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.query.IterableDecorator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gantt.persistent.XdGantt
import jetbrains.youtrack.gantt.persistent.XdGanttFieldConstraint

import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.mapDistinct
import kotlinx.dnq.query.query
import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

@Component
class GanttFieldChangesHandler : CustomFieldChangeHandler {
    override fun afterReplaceProjectFields(from: XdCustomFieldPrototype, to: XdCustomFieldPrototype, projects: Iterable<XdProject>?) {
        val gantts = if (projects == null) {
            XdGantt.all()
        } else {
            // A chart with no projects passes containsAll, so for the set {A, B} charts on {A} or
            // on none are kept and one on {A, C} is not.
            val projectsSet = projects.toSet()
            // only gantts whose projects all belong to the given set are affected
            val filtered = XdGantt.all().asIterable().filter { projectsSet.containsAll(it.projects.toList()) }
            if (filtered.isEmpty()) {
                XdGantt.emptyQuery()
            } else {
                // The filtered charts are turned back into a query so the field lookups below can
                // run on them.
                XdGantt.all().query(IterableDecorator(filtered.filterNotNull().map { it.entity }))
            }
        }

        gantts.query(XdGantt::estimationField eq from).asIterable().forEach {
            it.estimationField = to
        }
        gantts.query(XdGantt::startDateField eq from).asIterable().forEach {
            it.startDateField = to
        }
        // mapDistinct visits a constraint shared by several charts only once.
        gantts.mapDistinct(XdGantt::fieldConstraint).query(XdGanttFieldConstraint::prototype eq from)
                .asIterable().forEach { it.prototype = to }
    }
}
