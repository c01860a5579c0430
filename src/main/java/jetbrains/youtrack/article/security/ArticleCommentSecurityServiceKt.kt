/*
 * Accessor that looks up the article comment security bean by name on every read.
 */
@file:JvmName("ArticleCommentSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleCommentSecurityService
    get() = ServiceLocator.getBean("articleCommentSecurityService") as ArticleCommentSecurityService
