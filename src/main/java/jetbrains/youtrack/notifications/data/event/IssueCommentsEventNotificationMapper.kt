/*
 * Covers the comments category with the shared masks and mention matching, but never supplies an
 * adapter.
 */
package jetbrains.youtrack.notifications.data.event

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter

import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class IssueCommentsEventNotificationMapper : IssueCommentBasedEventNotificationMapper() {

    @Autowired
    @Qualifier("commentsCategory")
    override lateinit var category: EventCategory

    /**
     * With a null adapter the dispatcher's hasAdapter is false, while masks and match still come
     * from the base class.
     */
    override fun createAdapter(event: Event): EventNotificationAdapter? = null
}
