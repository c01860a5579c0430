/*
 * Looks up the localizer bean from the service locator on every access.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.core.l10n

import jetbrains.springframework.configuration.runtime.ServiceLocator

val localizer: ILocalizer
    get() = ServiceLocator.getBean("localizer") as ILocalizer
