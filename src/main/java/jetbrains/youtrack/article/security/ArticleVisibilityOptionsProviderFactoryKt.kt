/*
 * Fetches the visibility options provider factory bean by name on each read of this top-level
 * property.
 */
@file:JvmName("ArticleVisibilityOptionsProviderFactoryKt")

package jetbrains.youtrack.article.security

import jetbrains.springframework.configuration.runtime.ServiceLocator

public val articleVisibilityOptionsProviderFactory: ArticleVisibilityOptionsProviderFactory
    get() = ServiceLocator.getBean("articleVisibilityOptionsProviderFactory") as ArticleVisibilityOptionsProviderFactory
