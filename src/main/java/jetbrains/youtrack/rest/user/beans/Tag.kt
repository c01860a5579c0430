/*
 * This JAXB bean serializes a tag as a tag element with a name attribute. The no-argument
 * constructor is for unmarshalling, and the other constructor copies only the tag's name.
 */
package jetbrains.youtrack.rest.user.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.persistent.XdIssueTag

/**
 * Serialized tag of the user: its name as an attribute.
 */
@XmlRootElement(name = "tag")
@XmlType(name = "Tag")
@XmlAccessorType(XmlAccessType.FIELD)
class Tag() {
    /**
     * With FIELD access, the field target puts the attribute on the backing field.
     */
    @field:XmlAttribute(name = "name")
    var name: String? = null

    constructor(tag: XdIssueTag) : this() {
        name = tag.name
    }
}
