package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.components.EntityCreator
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * Creates the wrapper of the requested class together with a new stored entity of its type.
 */
interface XodusEntityCreator<Type : DatabaseEntity> : EntityCreator<Type> {
    override fun create(clazz: Class<out Type>, vararg args: Any): Type {
        val element = super.create(clazz)
        // The arguments go to the entity type's new(), not to the wrapper's constructor.
        element._setEntity(element.constructor(*args))
        return element
    }
}
