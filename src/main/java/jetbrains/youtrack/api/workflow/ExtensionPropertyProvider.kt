package jetbrains.youtrack.api.workflow

import kotlin.reflect.KProperty

/**
 * The interface allows to register extension properties in specified entity type.
 */
interface ExtensionPropertyProvider {
    /**
     * Properties listed here are registered as extension properties on the entity type this
     * provider is set up for.
     */
    val properties: List<KProperty<*>>
}
