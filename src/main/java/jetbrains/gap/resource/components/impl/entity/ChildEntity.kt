/*
 * Exposes one child entity, held in a mutable property of a parent entity, as a JSON resource.
 * doSet reads the current value through the property, passes it to doDelete, then passes the new
 * value to doCreate. ChildEntityCreator.create calls setParent, which writes each created entity
 * into that same property.
 */
package jetbrains.gap.resource.components.impl.entity

import java.lang.reflect.InvocationTargetException

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityRemover
import jetbrains.gap.resource.components.EntityReplacer
import jetbrains.gap.resource.components.EntityUpdater
import jetbrains.gap.resource.components.impl.FilteredGetter
import jetbrains.gap.resource.metadata.MetaData

import kotlin.reflect.KMutableProperty1

@Produces("application/json")
abstract class ChildEntity<ParentType : Entity, Type : Entity>(override val parent: ParentType, override val property: KMutableProperty1<ParentType, Type?>, override val meta: MetaData<ParentType, Type?>)
  : FilteredGetter<ParentType, Type>, EntityUpdater<Type>, EntityRemover<Type>, EntityReplacer<Type>, ChildEntityCreator<Type>, DeleteComponent<Type> {
  override fun doSet(value: Type?): Type? {
    // exceptions thrown by the accessor itself are rethrown unwrapped
    val oldValue = try {
      property.get(parent)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
    // Deletion runs first. A null old value skips it, and a null new value makes doSet return null
    // without creating anything.
    oldValue?.let { doDelete(it) }
    return value?.let { doCreate(it) }
  }

  override fun assertDeleteAccess() = assertDeleteAccess(doGet())

  override fun assertReplaceAccess() {
    // Replacing needs delete access on the current child plus the parent's update access on this
    // property.
    assertDeleteAccess()
    parent.assertUpdateAccess(property)
  }

  override fun setParent(entity: Type) {
    try {
      property.set(parent, entity)
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }
  }
}
