/*
 * Supplies the underestimation search field, which hands filtering, per-issue matching and sorting
 * to the timeTrackingProvider bean.
 */
package jetbrains.youtrack.search.keyword.predefined.fields

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.timeTracking.TimeTrackingProvider
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.search.keyword.predefined.PredefinedField
import kotlinx.dnq.query.XdQuery
import org.springframework.stereotype.Service

@Service("predefinedFieldUnderestimation")
class PredefinedFieldUnderestimation() : PredefinedField(2340, "predefined_field.underestimation")  {

    /**
     * The getter looks the bean up in ServiceLocator on every access instead of holding it in a
     * field.
     */
    private val timeTrackingProvider: TimeTrackingProvider
        get() = ServiceLocator.getBean("timeTrackingProvider") as TimeTrackingProvider

    override fun filterHasField(context: IContext, me: XdUser): XdQuery<XdIssue>? = timeTrackingProvider.filterIssuesWithUnderestimation(context, me)

    /**
     * An issue matches only when its project has time tracking enabled and the provider reports
     * underestimation for this user.
     */
    override fun matchesHasField(issue: XdIssue, context: IContext, me: XdUser) = timeTrackingProvider.isTimeTrackingEnabled(issue.project) && timeTrackingProvider.hasUnderestimation(issue, me)

    override fun doSort(issues: XdQuery<XdIssue>, asc: Boolean) = timeTrackingProvider.sortByUnderestimation(issues, asc)
}
