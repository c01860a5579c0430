/*
 * Exposes the article add event source bean, fetched by name from the service locator on each
 * read.
 */
@file:JvmName("ArticleAddEventSourceKt")

package jetbrains.youtrack.article.event.source

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleAddEventSource: ArticleAddEventSource get() = ServiceLocator.getBean("articleAddEventSource") as ArticleAddEventSource
