/*
 * Represents one element of a parent's child collection, delegating to the owning
 * ChildEntitySequenceResource. doSet removes the current element from the parent's collection and
 * passes it to that resource's doDelete. It then passes any new value to doApply, which is
 * doCreate.
 */
package jetbrains.gap.resource.components.impl.entity

import java.lang.reflect.InvocationTargetException

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.SingleEditableValueResource
import jetbrains.gap.resource.metadata.MetaData

@Produces("application/json")
open class ChildEntitySequenceElementResource<ParentType : Entity, Type : Entity>(entity: Type, val resource: ChildEntitySequenceResource<ParentType, Type>, val meta: MetaData<ParentType, Collection<Type>>)
  : SingleEditableValueResource<Type>(entity) {
  override fun doSet(value: Type?): Type? {
    @Suppress("UNCHECKED_CAST")
    fun doDelete() {
      doGet()?.let {
        try {
          (resource.property.get(resource.parent) as MutableCollection<Entity>).remove(it)
        } catch (e: InvocationTargetException) {
          throw e.targetException
        }
        resource.doDelete(it)
      }
    }

    doDelete()
    return value?.let { resource.doApply(it) }
  }

  override fun assertDeleteAccess() = resource.assertDeleteAccess(value)

  /**
   * Replacing requires delete access on this element and the parent's update access on the
   * collection property.
   */
  override fun assertReplaceAccess() {
    assertDeleteAccess()
    resource.parent.assertUpdateAccess(resource.property)
  }
}
