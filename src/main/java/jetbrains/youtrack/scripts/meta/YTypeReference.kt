/*
 * Links a member to a scripting type together with a cardinality, either resolved to a YType
 * object or known only by name until resolution. For XML the resolved type is written as an ID
 * reference, and the name and cardinality are written as elements.
 */
package jetbrains.youtrack.scripts.meta

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlIDREF
import javax.xml.bind.annotation.XmlType

@XmlType
@XmlAccessorType(XmlAccessType.FIELD)
class YTypeReference {
  @XmlAttribute
  @XmlIDREF
  lateinit var type: YType

  @XmlElement
  var cardinality: YCardinality

  @XmlElement(name = "myTypeName")
  var typeName: String

  val isResolved: Boolean
    get() = this::type.isInitialized

  constructor(typeName: String, cardinality: YCardinality) {
    this.typeName = typeName
    this.cardinality = cardinality
  }

  constructor(type: YType, cardinality: YCardinality) {
    this.type = type
    typeName = type.name
    this.cardinality = cardinality
  }

  /**
   * Copies type only when it is set, because reading an uninitialized lateinit property would
   * throw; the copy then refers to the same YType instance.
   */
  constructor(that: YTypeReference) {
    typeName = that.typeName
    if (that::type.isInitialized) {
      type = that.type
    }
    cardinality = that.cardinality
  }

  /**
   * Equality ignores type, so a resolved and an unresolved reference with the same name and
   * cardinality are equal, which matches hashCode.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (javaClass != other?.javaClass) return false
    other as YTypeReference
    if (cardinality != other.cardinality) return false
    if (typeName != other.typeName) return false
    return true
  }

  override fun hashCode(): Int {
    var result = cardinality.hashCode()
    result = 31 * result + typeName.hashCode()
    return result
  }
}
