package jetbrains.charisma.customfields.simple.date

import jetbrains.charisma.parser.date.DatePeriod
import jetbrains.charisma.parser.filter.BaseFieldValue
import jetbrains.charisma.parser.filter.PredefinedFieldValue
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.timezone
import jetbrains.youtrack.search.keyword.predefined.DatePredefinedField
import kotlinx.dnq.query.XdQuery

/**
 * A date field's value that is a period of time (a day, "last week", a range), named in the
 * logged-in user's time zone. The predefined date fields take it and filter by the period themselves.
 */
abstract class DatePeriodFieldValue<T : DatePeriod>(period: T) :
        BaseFieldValue<T>(period, period.getName(xdLoggedInUserOrNull.timezone().toTimeZone()).orEmpty(), period.description), PredefinedFieldValue {

    override fun acceptsPredefinedField(context: IContext, activity: IContext.Activity?, projects: Iterable<XdProject>?, field: IField): Boolean =
            field is DatePredefinedField

    override fun filter(filterGroup: IField, context: IContext, me: XdUser): XdQuery<XdIssue>? = null

    override fun matchesIssue(issue: XdIssue, filterGroup: IField, context: IContext, me: XdUser): Boolean? = null
}
