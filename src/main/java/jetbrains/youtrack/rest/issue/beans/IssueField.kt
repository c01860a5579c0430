/*
 * Base JAXB type for a named issue field. XmlSeeAlso registers the listed subclasses in the same
 * JAXB context, so a subclass instance held as an IssueField is written with its own type and
 * properties.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlSeeAlso
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "IssueField")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(SingleField::class, LinkField::class, CustomFieldValue::class, AttachmentField::class, MultiUserField::class, SprintField::class)
open class IssueField() {

    constructor(name: String) : this() {
        this.name = name
    }

    @XmlAttribute(name = "name")
    lateinit var name: String
}
