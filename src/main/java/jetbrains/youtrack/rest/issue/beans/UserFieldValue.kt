/*
 * Writes a user as a "value" element with the login as text and the full name as an attribute,
 * unless the user is to be anonymized.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.user.XdUser
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

@XmlRootElement(name = "value")
@XmlType(name = "UserFieldValue")
@XmlAccessorType(XmlAccessType.FIELD)
class UserFieldValue() {
  constructor(user: XdUser) : this() {
    // The early return leaves both properties null, so JAXB writes no fullName attribute and no
    // text. This is why both are nullable rather than lateinit.
    if (userAnonymizationService.shouldAnonymize(user)) return
    fullName = user.fullName
    value = user.login
  }

  @field:XmlAttribute(name = "fullName")
  var fullName: String? = null

  @field:XmlValue
  var value: String? = null
}
