/*
 * Accessor that fetches the article draft security bean by name on every read.
 */
@file:JvmName("ArticleDraftSecurityServiceKt")

package jetbrains.youtrack.article.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

val articleDraftSecurityService
    get() = ServiceLocator.getBean("articleDraftSecurityService") as ArticleDraftSecurityService
