/*
 * Keeps Gantt chart access lists in step when a user group is merged or deleted, and reports
 * whether any chart still references a group. Each callback queries the visibleForGroups and
 * updatableByGroups links separately and edits the matching charts in place.
 */
package jetbrains.youtrack.gantt.listener

import jetbrains.youtrack.api.user.UserGroupMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.gantt.persistent.XdGantt
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.or
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
class GanttGroupMergeHandler : UserGroupMergeHandler {

    /**
     * Each chart that lists from gets to in its place, so the merged group's view and edit rights
     * carry over.
     */
    override fun groupMerged(from: XdUserGroup, to: XdUserGroup) {
        for (gantt in XdGantt.query(XdGantt::updatableByGroups contains from).asIterable()) {
            gantt.updatableByGroups.remove(from)
            gantt.updatableByGroups.add(to)
        }
        for (gantt in XdGantt.query(XdGantt::visibleForGroups contains from).asIterable()) {
            gantt.visibleForGroups.remove(from)
            gantt.visibleForGroups.add(to)
        }
    }

    /**
     * The successor is not used here: the deleted group is only dropped from both links, never
     * replaced.
     */
    override fun groupDeleted(deleted: XdUserGroup, successor: XdUserGroup) {
        for (gantt in XdGantt.query(XdGantt::visibleForGroups contains deleted).asIterable()) {
            gantt.visibleForGroups.remove(deleted)
        }
        for (gantt in XdGantt.query(XdGantt::updatableByGroups contains deleted).asIterable()) {
            gantt.updatableByGroups.remove(deleted)
        }
    }

    override fun hasUsages(group: XdUserGroup): Boolean {
        return XdGantt.query(
                (XdGantt::visibleForGroups contains group) or (XdGantt::updatableByGroups contains group)
        ).isNotEmpty
    }
}
