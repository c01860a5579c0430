/*
 * Serves as the base for predefined date search fields, registered under the date-time,
 * date-period, relative-date and open-range tree keys. Query methods turn a field value, or a pair
 * of range bounds, into a DatePeriod and pass it to filterIssuesByPeriod, starting from all
 * issues. Matching methods do the same conversion and pass the result to matchesIssueByPeriod.
 * Values that are not periods, or bounds that form no period, yield null instead of a query or a
 * match result. Issue values for grouping come from getValue, bucketed by a DateGrouping.
 */
package jetbrains.youtrack.search.keyword.predefined

import jetbrains.charisma.customfields.parser.dateTimeTreeKey
import jetbrains.charisma.customfields.parser.datePeriodTreeKey
import jetbrains.charisma.customfields.parser.openRangeTreeKey
import jetbrains.charisma.customfields.parser.relativeDateTreeKey
import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.dateFieldService
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.DateGrouping
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.date.DateFieldServiceImpl
import kotlinx.dnq.query.XdQuery

abstract class DatePredefinedField(ordinal: Int, aliasKey: String, visualFilterPosition: Int) :
        PredefinedField(ordinal, aliasKey, arrayOf(dateTimeTreeKey, datePeriodTreeKey, relativeDateTreeKey, openRangeTreeKey), visualFilterPosition = visualFilterPosition) {

  override val valueType: String = INSTANT_FIELD_TYPE

  override fun filter(value: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
    // A value that is not a date period yields null instead of a query.
    if (!dateFieldService.isDatePeriodFieldValue(value)) {
      return null
    }
    val query = XdIssue.all()
    // The check above is what makes the cast of fieldValue to DatePeriod valid.
    return filterIssuesByPeriod(query, value.fieldValue as DatePeriod, me)
  }

  override fun getIssueRange(leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): XdQuery<XdIssue>? {
    // If the two bounds form no period, the result is null.
    val period = dateFieldService.createRangeDatePeriod(leftBound, rightBound) ?: return null
    return this.filterIssuesByPeriod(XdIssue.all(), period, me)
  }

  override fun getValues(issue: XdIssue, me: XdUser, group: DateGrouping?): Iterable<IFieldValue<*>>? {
    // An issue without a date value gets the superclass's result.
    val value = getValue(issue) ?: return super.getValues(issue, me, group)
    // With no grouping given, DEFAULT_GROUPING turns the timestamp into a single period value.
    return listOf((group ?: DateFieldServiceImpl.DEFAULT_GROUPING).period(value))
  }

  /**
   * Returns null by default, which sends getValues to the superclass.
   */
  open fun getValue(issue: XdIssue): Long? {
    return null
  }

  abstract fun filterIssuesByPeriod(issues: XdQuery<XdIssue>, period: DatePeriod, me: XdUser): XdQuery<XdIssue>

  override fun matchesIssue(issue: XdIssue, value: IFieldValue<*>?, context: IContext, me: XdUser): Boolean? {
    // A null value or a non-period value gives null instead of true or false.
    return if (value == null || !dateFieldService.isDatePeriodFieldValue(value)) {
      null
    } else matchesIssueByPeriod(issue, value.fieldValue as DatePeriod, me)
  }

  override fun matchesIssueRange(issue: XdIssue, leftBound: IFieldValue<*>, rightBound: IFieldValue<*>, context: IContext, me: XdUser): Boolean? {
    val period = dateFieldService.createRangeDatePeriod(leftBound, rightBound) ?: return null
    return matchesIssueByPeriod(issue, period, me)
  }

  abstract fun matchesIssueByPeriod(issue: XdIssue, period: DatePeriod, me: XdUser?): Boolean?

  override fun getUsedValues(issues: XdQuery<XdIssue>, project: XdProject?, me: XdUser, useMeValue: Boolean): Iterable<IFieldValue<*>>? {
    // The service receives a lambda that narrows a query to one period through
    // filterIssuesByPeriod, using xdLoggedInUser as the user.
    return dateFieldService.findDatePeriodFieldValues(issues) { d: DatePeriod, i: XdQuery<XdIssue> -> this.filterIssuesByPeriod(i, d, xdLoggedInUser) }
  }

  companion object {
    /**
     * Reported as valueType for every date field built on this class.
     */
    const val INSTANT_FIELD_TYPE = "instant"
  }
}
