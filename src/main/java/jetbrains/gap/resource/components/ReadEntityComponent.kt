package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity

interface ReadEntityComponent<Type : Entity> {
    /**
     * The entity this resource stands for, or null when there is none.
     */
    fun doGet(): Type?
}
