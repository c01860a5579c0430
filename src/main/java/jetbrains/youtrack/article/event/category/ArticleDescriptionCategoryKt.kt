/*
 * Fetches the description category bean by name on every access and keeps no cached copy.
 */
@file:JvmName("ArticleDescriptionCategoryKt")

package jetbrains.youtrack.article.event.category

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleDescriptionCategory: ArticleDescriptionCategory get() = ServiceLocator.getBean("articleDescriptionCategory") as ArticleDescriptionCategory
