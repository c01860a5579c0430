package jetbrains.jetpass.hub2hub.conflicts.resolution

import jetbrains.jetpass.hub2hub.ResolutionType

/**
 * How a remote entity that conflicts with a local one is imported; [isDefault] tells a resolution
 * chosen by the import itself from one chosen by the user.
 */
abstract class AbstractConflictResolution(val type: ResolutionType, val isDefault: Boolean) {

    /**
     * Property values that replace the remote ones when the entity is imported, by property name.
     */
    open val propertyOverrides: Map<String, Comparable<*>?> get() = emptyMap()
}
