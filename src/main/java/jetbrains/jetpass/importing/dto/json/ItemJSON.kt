/*
 * JAXB element that pairs an item id with one optional message; both fields start null.
 */
package jetbrains.jetpass.importing.dto.json

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

@XmlRootElement(name = "item")
class ItemJSON {
   @XmlElement
  var id: String? = null

   @XmlElement
  var message: MessageJSON? = null
}
