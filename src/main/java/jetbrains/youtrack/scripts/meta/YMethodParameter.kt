/*
 * Describes one scripting method parameter for XML and JSON output, and derives its localized
 * display name and description from keys built under its owning method's prefix. The method
 * property must be assigned before any key or UI property is read, and the copy constructor does
 * not carry it over.
 */
package jetbrains.youtrack.scripts.meta

import com.fasterxml.jackson.annotation.JsonProperty

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlTransient
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.scripts.meta.rest.getLocalizedString

@XmlType(name = "methodParameter")
@XmlAccessorType(XmlAccessType.FIELD)
class YMethodParameter(
  @XmlElement
  var name: String,
  @XmlElement
  var typeReference: YTypeReference,
  @XmlTransient
  var description: String?,
  @XmlAttribute(name = "optional")
  var isOptional: Boolean,
  @XmlTransient
  var jsType: String?
) {

  @XmlTransient
  lateinit var method: YMethod

  constructor(that: YMethodParameter) : this(
    that.name,
    YTypeReference(that.typeReference),
    that.description,
    that.isOptional,
    that.jsType
  )

  @get:JsonProperty("description")
  val uiDescription: String
    get() = descriptionLocalizationKey.getLocalizedString()

  @get:JsonProperty("uiName")
  val uiName: String
    get() = nameLocalizationKey.getLocalizedString()

  /**
   * For a method prefix P and a parameter named "issue" this yields "P.p.issue", to which ".name"
   * or ".description" is appended for the two lookups.
   */
  val localizationKeyPrefix: String
    get() = "${method.localizationKeyPrefix}.p.$name"

  val nameLocalizationKey: String
    get() = "$localizationKeyPrefix.name"

  val descriptionLocalizationKey: String
    get() = "$localizationKeyPrefix.description"
}
