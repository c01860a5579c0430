/*
 * Subscription payload for issue lists, carrying a subscribe flag, folder context, query and issue
 * nodes. The ticket goes to SseSubscription, and every property defaults to empty, false or null.
 */
package jetbrains.youtrack.event.issue.liveupdate

import jetbrains.charisma.persistent.IssueFolder
import jetbrains.charisma.persistent.issue.IssueNode
import jetbrains.youtrack.eventSource.SseSubscription

open class IssueListSubscriptionBean(
    open val subscribe: Boolean = false,
    ticket: String = "",
    open val context: IssueFolder? = null,
    open val query: String? = "",
    open val issues: List<IssueNode> = emptyList(),
) : SseSubscription(ticket) {
    /**
     * Returns true unconditionally, so this bean makes no per-user decision.
     */
    override fun canAccess(): Boolean {
        return true
    }
}
