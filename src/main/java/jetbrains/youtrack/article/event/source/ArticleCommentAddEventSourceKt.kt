/*
 * Exposes the article comment add event source bean, fetched by name from the service locator on
 * each read.
 */
@file:JvmName("ArticleCommentAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleCommentAddEventSource: ArticleCommentAddEventSource get() = ServiceLocator.getBean("articleCommentAddEventSource") as ArticleCommentAddEventSource
