/*
 * JAXB root element wrapping a nullable list of REST UserJSON objects.
 */
package jetbrains.jetpass.importing.dto.json

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

import jetbrains.jetpass.rest.dto.UserJSON

@XmlRootElement(name = "userBundle")
class UserBundleJSON {
   @XmlElement
  var users: List<UserJSON>? = null
}
