/*
 * Exposes the saved-query predefined field by fetching the named bean from the service locator on
 * every access.
 */
@file:JvmName("BeansKt")

package jetbrains.youtrack.agile.query

import jetbrains.charisma.keyword.BaseField
import jetbrains.springframework.configuration.runtime.ServiceLocator

val predefinedFieldSavedQuery: BaseField
    get() = ServiceLocator.getBean("predefinedFieldSavedQuery") as BaseField
