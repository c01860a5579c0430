/*
 * Persists a named conflict property whose value is stored as an untyped primitive, created in one
 * step by the companion factory.
 */
package jetbrains.jetpass.hub2hub.dnq

import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.dnq.SpringStoreContainer
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.xdRequiredStringProp

class XdConflictProperty(entity: Entity) : XdEntity(entity) {
  var propertyName by xdRequiredStringProp()

  /**
   * Read and written through the raw "propertyValue" property rather than a typed delegate, so a
   * value of any Comparable type fits; the getter casts it back.
   */
  var value: Comparable<*>?
    get() = PrimitiveAssociationSemantics.get(entity, "propertyValue", null) as Comparable<*>?
    set(value) = PrimitiveAssociationSemantics.set(entity, "propertyValue", value)

  companion object : XdNaturalEntityType<XdConflictProperty>("JPConflictProperty", SpringStoreContainer) {
    fun new(name: String, value: Comparable<*>?): XdConflictProperty = new {
      this.propertyName = name
      this.value = value
    }
  }
}
