/*
 * Extends EntityCreator so that implementers link each entity built by create to its parent
 * through setParent.
 */
package jetbrains.gap.resource.components.impl.entity

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityCreator

interface ChildEntityCreator<Type : Entity> : EntityCreator<Type> {
  fun setParent(entity: Type)

  /**
   * The entity is linked only after the inherited create returns, and is then returned as is.
   */
  override fun create(clazz: Class<out Type>, vararg args: Any): Type =
      super.create(clazz, * args).also { entity -> setParent(entity) }

  override fun doCreate(entity: Type): Type = super.doCreate(entity)
}
