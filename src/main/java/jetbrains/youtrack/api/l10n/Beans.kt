/*
 * These getters fetch localization beans by name from the service locator on every access and cast
 * them. A bean of another type throws ClassCastException.
 */
package jetbrains.youtrack.api.l10n

import jetbrains.springframework.configuration.runtime.ServiceLocator

val predefinedQueriesProviders: PredefinedQueriesProviders get() = ServiceLocator.getBean("predefinedQueriesProviders") as PredefinedQueriesProviders
val localizationService: LocalizationService get() = ServiceLocator.getBean("localizationController") as LocalizationService
