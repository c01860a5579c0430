/*
 * Declares a Spring-managed data property over NotificationArticleAdapter values, named article
 * with type Article; both are constant getters, so every instance reports this same pair.
 */
package jetbrains.youtrack.article.notifications.main

import jetbrains.youtrack.api.notifications.NotificationDataProperty
import jetbrains.youtrack.article.notifications.data.NotificationArticleAdapter

import org.springframework.stereotype.Component

@Component("articleNotificationProperty")
class ArticleNotificationProperty() : NotificationDataProperty<NotificationArticleAdapter> {

    override val name : String
        get() = "article"
    override val type : String
        get() = "Article"
}
