/*
 * Stores a Gantt report's capacity settings as a child of the report, holding an optional custom
 * field that gives each issue's assignee. Before each flush, a set field is checked to have the
 * single-user type, and getIssueAssignee reads the issue's value through it.
 */
package jetbrains.youtrack.reports.impl.gantt

import jetbrains.charisma.customfields.complex.user.singleUserFieldType
import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.userFriendlyFail
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdParent

open class XdCapacityConfig(entity: Entity) : XdEntity(entity) {
    companion object : XdNaturalEntityType<XdCapacityConfig>("CapacityConfig", LegacyStoreContainer)

    var report: XdGanttReport by xdParent(XdGanttReport::capacityConfig)

    var assigneeField by xdLink0_1(XdCustomFieldPrototype)

    override fun beforeFlush() {
        super.beforeFlush()
        assigneeField?.let {
            // Compares by identity against the single-user field type, so a field of any other
            // type fails the flush.
            if (it.type !== singleUserFieldType) {
                // a removed entity is not passed to the failure
                if (isRemoved) userFriendlyFail("Field should have user type")
                else userFriendlyFail("Field should have user type", this)
            }
        }
    }

    fun getIssueAssignee(issue: XdIssue) : XdUser? {
        // Returns null when no field is set, the issue has no value, or the first value is not a
        // user.
        return assigneeField?.getValues(issue)?.firstOrNull() as? XdUser
    }
}
