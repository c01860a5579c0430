/*
 * Persistent base for time reports that adds grouping settings and filters for authors and work
 * types on top of the history report. A report groups either by a custom field prototype or by a
 * fixed grouping kind, and the fixed kind wins when both are set. Before each flush the fixed kind
 * is checked against the subclass's supportedGroupings. Any change to a grouping or filter
 * property makes requiresRecalculation report true.
 */
package jetbrains.youtrack.reports.impl.time

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.agile.persistence.constrainsValidationException
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.reports.impl.XdReportEntityType
import jetbrains.youtrack.reports.impl.hasRealChanges
import jetbrains.youtrack.reports.impl.history.XdAbstractHistoryReport
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import kotlinx.dnq.util.hasChanges
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp
import kotlinx.dnq.link.OnDeletePolicy

abstract class XdAbstractTimeReport<T>(entity: Entity) : XdAbstractHistoryReport<T>(entity) {
    companion object : XdReportEntityType<Any, XdAbstractTimeReport<Any>>("AbstractTimeReport")

    /**
     * Deleting the referenced custom field prototype clears this link instead of blocking the
     * delete.
     */
    var groupBy by xdLink0_1(XdCustomFieldPrototype, onTargetDelete = OnDeletePolicy.CLEAR)
    var groupByPresentation by xdStringProp()
    var anotherGroupBy by xdLink0_1(XdTimeReportGroupType)

    var nullWorkType by xdBooleanProp()

    val authors: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)
    val workTypes: XdMutableQuery<XdWorkItemType> by xdLink0_N(XdWorkItemType, onTargetDelete = OnDeletePolicy.CLEAR)

    /**
     * anotherGroupBy takes priority: with WORK_TYPE set, its localized name is returned even if
     * groupBy is also set; with both null the result is an empty string.
     */
    val groupingName: String get() =
        anotherGroupBy?.localizedName ?: groupBy?.presentation ?: ""

    override fun beforeFlush() {
        // The base class checks run first, so a failure there ends the flush before the grouping
        // is checked.
        super.beforeFlush()

        // A null anotherGroupBy passes; any value outside supportedGroupings aborts the flush
        // with a validation error.
        anotherGroupBy?.let {
            if (!supportedGroupings.contains(it)) {
                throw constrainsValidationException(this, "unsupported grouping for $entity: ${it.name} ")
            }
        }
    }

    // Groupings that this kind of report accepts in anotherGroupBy
    abstract val supportedGroupings: Set<XdTimeReportGroupType>

    /**
     * Any changed grouping or filter setting, or the base condition, forces a recalculation; the
     * two link sets use hasRealChanges while scalar properties and single links use hasChanges.
     */
    override fun requiresRecalculation(): Boolean {
        return super.requiresRecalculation() ||
                hasChanges(XdAbstractTimeReport<T>::groupBy) ||
                hasChanges(XdAbstractTimeReport<T>::groupByPresentation) ||
                hasChanges(XdAbstractTimeReport<T>::anotherGroupBy) ||
                hasChanges(XdAbstractTimeReport<T>::nullWorkType) ||
                hasRealChanges(XdAbstractTimeReport<T>::authors) ||
                hasRealChanges(XdAbstractTimeReport<T>::workTypes)

    }

}
