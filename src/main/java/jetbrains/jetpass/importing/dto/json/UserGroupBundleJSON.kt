/*
 * JAXB root element wrapping a nullable list of REST UserGroupJSON objects, the group counterpart
 * of UserBundleJSON.
 */
package jetbrains.jetpass.importing.dto.json

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

import jetbrains.jetpass.rest.dto.UserGroupJSON

@XmlRootElement(name = "userGroupBundle")
class UserGroupBundleJSON {
   @XmlElement
  var groups: List<UserGroupJSON>? = null
}
