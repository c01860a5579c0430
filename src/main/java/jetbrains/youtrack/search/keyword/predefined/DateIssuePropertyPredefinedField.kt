/*
 * Implements a date search field backed by one nullable Long property of an issue. Query filtering
 * turns a period into a PropertyRange on that property's name, and sorting orders issues by the
 * same property. In-memory matching checks the period against getValue instead of against
 * valueProperty.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.dateFieldService
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.reflect.KProperty1
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.query
import kotlinx.dnq.query.sortedBy

abstract class DateIssuePropertyPredefinedField : DatePredefinedField {

  abstract val valueProperty: KProperty1<XdIssue, Long?>

  constructor(ordinal: Int, aliasKey: String, visualFilterPosition: Int) :
          super(ordinal, aliasKey, visualFilterPosition)

  override fun filterIssuesByPeriod(issues: XdQuery<XdIssue>, period: DatePeriod, me: XdUser): XdQuery<XdIssue> {
    // The property name, plus the period's from and to bounds, form a range condition added to the
    // given query.
    return issues.query(PropertyRange(valueProperty.name, period.getFrom(), period.getTo()))
  }

  override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean): XdQuery<XdIssue> {
    return issues.sortedBy(valueProperty, asc)
  }

  /**
   * false means this field sorts in descending order unless an order is requested.
   */
  override val isDefaultAscSorting: Boolean
    get() = false

  override val isAggregateable: Boolean
    get() = true

  override val fieldValuesComparator: Comparator<IFieldValue<*>>
    get() = dateFieldService.getDateRangeComparator()

  override fun matchesIssueByPeriod(issue: XdIssue, period: DatePeriod, me: XdUser?): Boolean? {
    // The value comes from getValue, which may be null when the issue has no date.
    return period.matches(getValue(issue))
  }
}
