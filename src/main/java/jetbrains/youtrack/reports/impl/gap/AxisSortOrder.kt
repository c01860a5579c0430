@file:JvmName("AxisSortOrder")

package jetbrains.youtrack.reports.impl.gap

import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import kotlin.reflect.KProperty

/**
 * The order of the values along an axis of a report, stored as the sort order constant linked
 * under the given name.
 */
fun <R : DatabaseEntity> R.axisSortOrderDelegate(linkName: String): Delegate<R, IssueReportSortOrder> =
        object : PropertyDelegate<R, IssueReportSortOrder>() {
            override fun getValue(thisRef: R, property: KProperty<*>): IssueReportSortOrder =
                    IssueReportSortOrder.fromEntity(thisRef.entity.getLink(linkName)!!)

            override fun setValue(thisRef: R, property: KProperty<*>, value: IssueReportSortOrder) {
                thisRef.entity.setLink(linkName, value.enumConst)
            }
        }
