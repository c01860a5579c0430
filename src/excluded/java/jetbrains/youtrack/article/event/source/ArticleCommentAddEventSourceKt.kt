@file:JvmName("ArticleCommentAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looks the source up by bean name in the Spring context.
 */
fun getArticleCommentAddEventSource(): ArticleCommentAddEventSource = ServiceLocator.getBean("articleCommentAddEventSource") as ArticleCommentAddEventSource
