/*
 * Looks up the customFieldsAccessControl bean from the service locator on every read.
 */
package jetbrains.youtrack.scripts.ydata

import jetbrains.springframework.configuration.runtime.ServiceLocator

val customFieldsAccessControl: CustomFieldsAccessControl get() = ServiceLocator.getBean("customFieldsAccessControl") as CustomFieldsAccessControl
