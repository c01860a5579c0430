package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity

interface EditEntityComponent<Type : Entity> {
    /**
     * Puts value in place of the current entity (null removes it) and returns what now stands there.
     */
    fun doSet(value: Type?): Type?
}
