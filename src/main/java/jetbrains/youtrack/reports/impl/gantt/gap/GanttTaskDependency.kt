/*
 * Describes a link between two Gantt tasks, with optional link type and direction fixed at
 * construction.
 */
package jetbrains.youtrack.reports.impl.gantt.gap

import jetbrains.charisma.persistent.link.IssueLinkType
import jetbrains.charisma.persistent.link.LinkDirection
import jetbrains.charisma.persistent.link.presentation
import jetbrains.gap.resource.metadata.DelegateProvider

open class GanttTaskDependency(open val source: GanttTask? = null,
                               open val target: GanttTask? = null,
                               open val issueLinkType: IssueLinkType? = null,
                               open val linkDirection: LinkDirection? = null) : DelegateProvider<GanttTaskDependency>() {
    open override val id: String
        get() = "${source?.id}_${target?.id}_${issueLinkType?.id}_${linkDirection?.presentation()}"

    open override fun canAccess() = true
}
