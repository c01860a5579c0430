package jetbrains.youtrack.gaprest.db.resource

import jetbrains.gap.resource.components.impl.entity.ChildEntityCreator
import jetbrains.youtrack.gaprest.db.DatabaseEntity

/**
 * Creates a child entity in the database, as XodusEntityCreator does, and then binds it to its
 * parent.
 */
interface XodusChildEntityCreator<Type : DatabaseEntity> : ChildEntityCreator<Type>, XodusEntityCreator<Type> {
    override fun create(clazz: Class<out Type>, vararg args: Any): Type =
            super<XodusEntityCreator>.create(clazz, *args).also { entity -> setParent(entity) }

    override fun doCreate(entity: Type): Type = super<ChildEntityCreator>.doCreate(entity)
}
