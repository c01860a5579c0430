package jetbrains.gap.resource.components.impl.entity

import jetbrains.gap.resource.Entity

interface DeleteComponent<Type : Entity> {
    /**
     * Deletes the entity itself (not only its link to the parent).
     */
    fun doDelete(entity: Type)

    fun assertDeleteAccess(entity: Type?) {
        entity?.assertDeleteAccess()
    }
}
