package jetbrains.gap.resource.components

import jetbrains.gap.resource.Entity

interface EditSequenceComponent<Type : Entity> {
    /**
     * Replaces the elements with newValue and returns the resulting elements.
     */
    fun doSet(newValue: List<Type>): Sequence<Type>
}
