/*
 * Stores the order of issues in one column of a sprint, keyed by swimlane id and column state.
 * cloneTo copies that ordering to another sprint, and moveIssue repositions an issue using entity
 * local ids.
 */
package jetbrains.youtrack.agile.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.order.XdSortOrder
import jetbrains.youtrack.gaprest.db.util.asIterable

import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdLongProp
import kotlinx.dnq.xdParent

/**
 * [XdStateSortOrder] provides order of issues inside of one column.
 */
class XdStateSortOrder(entity: Entity) : XdSortOrder(entity) {

    companion object : XdNaturalEntityType<XdStateSortOrder>("StateSortOrder", LegacyStoreContainer)

    var sprint: XdSprint by xdParent(XdSprint::sortOrders)
    var swimlaneId by xdLongProp()
    /**
     * Deleting the target column deletes this sort order through the cascade policy.
     */
    var state by xdLink1(XdAgileColumn, onTargetDelete = OnDeletePolicy.CASCADE)

    @Deprecated("it's not set anywehre")
    var feature by xdLink0_1(XdIssue, onTargetDelete = OnDeletePolicy.CASCADE)

    /**
     * Creates a separate entity under the target sprint with the same swimlane and column, then
     * copies the stored order.
     */
    fun cloneTo(target: XdSprint) {
        new {
            swimlaneId = this@XdStateSortOrder.swimlaneId
            state = this@XdStateSortOrder.state
            sprint = target
            copyOrderFrom(this@XdStateSortOrder)
        }
    }

    fun moveIssue(issue: XdIssue, prev: XdIssue?) {
        val subjId = issue.entityId.localId
        val prevId = prev?.entityId?.localId
        // The ids of all sprint issues in this column, sorted by id, are passed along with the
        // moved issue's id; prevId is null when no prev is given.
        val sortedByIdIssues = sprint.getUnsecuredSortedByIdIssues(state)
        val orderedIds = sortedByIdIssues.asIterable().map { it.entityId.localId }
        move(subjId, prevId, orderedIds)
    }

}
