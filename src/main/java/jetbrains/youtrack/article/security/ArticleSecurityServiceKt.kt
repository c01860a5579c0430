/*
 * Top-level property that fetches the article security service bean by name on every read.
 */
@file:JvmName("ArticleSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleSecurityService: ArticleSecurityService
    get() = ServiceLocator.getBean("articleSecurityService") as ArticleSecurityService
