/*
 * Resolves the holder bean by its registered component name on every access, without caching the
 * result.
 */
package jetbrains.youtrack.scripts.model

import jetbrains.springframework.configuration.runtime.ServiceLocator

internal val yCustomFieldsHolder : YCustomFieldsHolderImpl
    get() {
        val name = "yCustomFieldsHolder"

        return ServiceLocator.getBean(name) as YCustomFieldsHolderImpl
    }
