/*
 * Turns one link into a "value" element whose type and role attributes come from the link's name
 * and role, and whose text is the readable id of link.to.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue
import jetbrains.charisma.persistent.link.Link

@XmlRootElement(name = "value")
@XmlType(name = "LinkFieldValue")
@XmlAccessorType(XmlAccessType.FIELD)
class LinkFieldValue() {
    /**
     * JAXB needs the no-arg constructor, which sets no field. This one fills all three lateinit
     * fields, so marshalling an object built here never reaches an uninitialized field.
     */
    constructor(link: Link) : this() {
        type = link.name
        role = link.role
        value = link.to.idReadable
    }

    @field:XmlAttribute(name = "type")
    lateinit var type: String
    @field:XmlAttribute(name = "role")
    lateinit var role: String

    @field:XmlValue
    lateinit var value: String
}
