package jetbrains.charisma.plugin

import jetbrains.gap.resource.Entity

/**
 * A sub-resource that a plugin adds to entities of type [T]: served under [path] of the entity.
 */
interface PluginResource<T : Entity> {
    val path: String

    /**
     * The resource for the given entity.
     */
    operator fun invoke(item: T): Any
}
