/*
 * Keeps a Gantt member's start date no later than the earliest start date among its children. On
 * add, the member is recomputed from its children and the parent takes the earlier date; on
 * removal or update, only the parent is recomputed.
 */
package jetbrains.youtrack.gantt.listener

import jetbrains.youtrack.gantt.persistent.XdGanttMember
import jetbrains.youtrack.gantt.persistent.children
import jetbrains.youtrack.gantt.persistent.parent
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.asIterable
import org.joda.time.DateTime
import org.springframework.stereotype.Component

@Component
class GanttSubtaskStartDateListener : SelfRegisteredXdListener<XdGanttMember>() {

    override fun addedSyncBeforeConstraints(added: XdGanttMember) {
        calculateStartDateBasedOnChildren(added)

        // A member with no parent or no start date has nothing to pass up.
        val parent = added.parent ?: return
        val startDate = added.startDate ?: return
        // A parent without a start date takes the child's one
        parent.startDate = DateTime(minOf(parent.startDate?.millis ?: Long.MAX_VALUE, startDate.millis))
    }

    override fun removedSyncBeforeConstraints(removed: XdGanttMember) {
        val parent = removed.parent ?: return
        calculateStartDateBasedOnChildren(parent)
    }

    override fun updatedSyncBeforeConstraints(old: XdGanttMember, current: XdGanttMember) {
        val parent = current.parent ?: return
        calculateStartDateBasedOnChildren(parent)
    }

    /**
     * Takes the minimum start date among children that have one, so children at day 5 and day 2
     * give day 2; with no dated children, the member keeps its own date.
     */
    private fun calculateStartDateBasedOnChildren(added: XdGanttMember) {
        added.startDate = added.children.asIterable()
                .mapNotNull { it.startDate }
                .minOrNull()
                ?: added.startDate
    }

}
