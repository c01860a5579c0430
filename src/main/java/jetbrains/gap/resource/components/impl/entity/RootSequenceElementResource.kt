/*
 * Represents one element of a root entity sequence: replacing it passes the current element to the
 * parent's doDelete and the new value, if any, to doApply.
 */
package jetbrains.gap.resource.components.impl.entity

import javax.ws.rs.Produces

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.impl.SingleEditableValueResource

@Produces("application/json")
open class RootSequenceElementResource<Type : Entity>(entity: Type, val parent: RootEntitySequenceResource<Type>) : SingleEditableValueResource<Type>(entity) {
  override fun doSet(value: Type?): Type? {
    doGet()?.let { oldValue -> parent.doDelete(oldValue) }
    return value?.let { parent.doApply(it) }
  }

  override fun assertDeleteAccess() = parent.assertDeleteAccess(doGet())

  override fun assertReplaceAccess() {
    // Replace needs both delete access here and the sequence's update access.
    assertDeleteAccess()
    parent.assertUpdateAccess()
  }
}
