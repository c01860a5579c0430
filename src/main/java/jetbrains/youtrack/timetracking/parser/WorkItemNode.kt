/*
 * A filter-tree node for a work-item field that also decides whether the field can be read in the
 * given projects. It is readable only if at least one candidate project has time tracking enabled
 * and the logged-in user holds READ_WORK_ITEM in that project.
 */
package jetbrains.youtrack.timetracking.parser

import jetbrains.charisma.parser.filter.BaseFieldNode
import jetbrains.charisma.parser.filter.ReadableFieldNode
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.exodus.query.IterableDecorator
import jetbrains.exodus.query.LinksEqualDecorator
import jetbrains.youtrack.api.parser.FieldAlias
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.timetracking.persistence.XdTimeTrackingSettings
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.emptyQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.isEmpty
import kotlinx.dnq.query.query

open class WorkItemNode(field: IField, alias: FieldAlias, matchingStart: Int) : BaseFieldNode<IField>(field, alias, matchingStart), ReadableFieldNode {
    override fun isReadAccessibleInProjects(contextProjects: Iterable<XdProject>?): Boolean {
        // A null list, an empty list, or a list whose first element is null all fall into this
        // branch and check every project.
        val projects = if (contextProjects == null || contextProjects.firstOrNull() == null) {
            XdProject.all()
        } else if (contextProjects is Collection<*> && contextProjects.isEmpty()) {
            XdProject.emptyQuery()
        } else {
            // Otherwise narrows all projects down to the given entities, after dropping null
            // entries.
            XdProject.all().query(IterableDecorator(contextProjects.filterNotNull().map { it.entity }))
        }
        // keep only the projects where time tracking is enabled
        val timeTrackingProjects = projects.query(LinksEqualDecorator("timeTrackingSettings", (XdTimeTrackingSettings::enabled eq true), XdTimeTrackingSettings.entityType))

        // Returning here skips the per-project permission checks when no candidate project tracks
        // time.
        if (timeTrackingProjects.isEmpty()) {
            return false
        }
        val user = xdLoggedInUser
        // Stops at the first project where the user has the permission.
        return timeTrackingProjects.asSequence().any { user.hasPermissionInProject(Permission.READ_WORK_ITEM, it) }
    }
}
