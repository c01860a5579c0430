/*
 * Orders a report's project link by the list stored on the XdElkaReport: reads come from that
 * list, and adds rewrite it.
 */
package jetbrains.youtrack.reports.impl.elka.gap

import jetbrains.charisma.persistent.Project
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntities
import jetbrains.youtrack.reports.impl.elka.XdElkaReport
import kotlinx.dnq.toXd

class SortedProjectsIterable<Source : ElkaReport, Target : Project>(source: Source, name: String, entityType: Class<out Target>) : LinkDatabaseEntities<Source, Target>(
        source, name, entityType) {
    private val xdReport: XdElkaReport by lazy(SortedProjectsIterableXdReportClosure2(source))
    override val iterable: Iterable<Entity> get() = xdReport.safeOrderedProjects.map { it.entity }

    // the report keeps its own project order, updated along with the link
    override fun add(element: Target): Boolean {
        // The order is copied before super.add, so adding B to [A] stores [A, B], but only if the
        // link changed.
        val oldValue = iterable.toMutableList()
        val result = super.add(element)
        if (result)
            xdReport.orderedProjects = (oldValue + element.entity).map { it.toXd<XdProject>() }
        return result
    }

    /**
     * super.add runs first for every element, and the result is true if any was added. The stored
     * order then becomes exactly the order of elements.
     */
    override fun addAll(elements: Collection<Target>) = elements.fold(false) { mod, e ->
        super.add(e) || mod
    }.also {
        xdReport.orderedProjects = elements.map { it.entity.toXd<XdProject>() }
    }

}
