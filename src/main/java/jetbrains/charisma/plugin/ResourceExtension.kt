package jetbrains.charisma.plugin

import jetbrains.gap.resource.Entity

/**
 * Adds an extension of type [E] to resources of type [R].
 */
interface ResourceExtension<R : Entity, E>
