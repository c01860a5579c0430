package jetbrains.youtrack.scripts.ydata

import jetbrains.springframework.configuration.runtime.ServiceLocator

/**
 * Looked up by bean name on every call, so the result follows the current Spring context.
 */
fun getCustomFieldsAccessControl(): CustomFieldsAccessControl = ServiceLocator.getBean("customFieldsAccessControl") as CustomFieldsAccessControl
