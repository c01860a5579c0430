/*
 * Spring component that maps issue entities to notification adapters: createAdapter casts the
 * value to XdIssue and wraps it in IssueEntityAdapter, so an entity of any other type fails the
 * cast.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.notifications.model.XdEntityNotificationAdapterFactory
import kotlinx.dnq.XdEntity
import org.springframework.stereotype.Component

@Component
class XdIssueNotificationAdapterFactory : XdEntityNotificationAdapterFactory {
    override val entityType: String = XdIssue.entityType

    override fun createAdapter(value: XdEntity): Any = IssueEntityAdapter(value as XdIssue)
}
