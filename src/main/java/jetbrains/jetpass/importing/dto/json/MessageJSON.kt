/*
 * JAXB message element whose type and value are nullable strings; type is not restricted to
 * MessageType values.
 */
package jetbrains.jetpass.importing.dto.json

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement

@XmlRootElement(name = "message")
class MessageJSON {
 @XmlElement
  var type: String? = null

 @XmlElement
  var value: String? = null
}
