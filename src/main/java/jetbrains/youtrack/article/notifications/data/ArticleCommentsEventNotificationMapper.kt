/*
 * Spring-managed mapper for the article comments category that reuses the shared comment mask and
 * mention matching but always returns null from createAdapter.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.notifications.EventNotificationAdapter
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Qualifier
import org.springframework.stereotype.Component

@Component
class ArticleCommentsEventNotificationMapper : ArticleCommentBasedEventNotificationMapper() {
    @Autowired
    @Qualifier("articleCommentsCategory")
    override lateinit var category: EventCategory

    override fun createAdapter(event: Event): EventNotificationAdapter? = null
}
