@file:JvmName("ArticlesUserProfileServiceKt")

package jetbrains.youtrack.article.profile

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Utility property for injection.
 */
public val articlesUserProfileService: ArticlesUserProfileService =
    ServiceLocator.getBean("articlesUserProfileService") as ArticlesUserProfileService
