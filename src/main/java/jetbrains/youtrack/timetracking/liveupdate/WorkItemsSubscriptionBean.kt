/*
 * Request and response body for work item subscriptions, with an optional ticket and filter;
 * access is open to everyone.
 */
package jetbrains.youtrack.timetracking.liveupdate

import jetbrains.youtrack.eventSource.SseSubscription
import jetbrains.youtrack.timetracking.gaprest.WorkItemsFilter

open class WorkItemsSubscriptionBean(ticket: String? = null, open val filterData: WorkItemsFilter? = null) : SseSubscription(ticket) {
    override fun canAccess() = true
}
