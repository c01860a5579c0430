/*
 * Serializes one link between two issues as an issueLink element. It copies the inward and outward
 * role names and the type name, and records each end by its readable id.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.persistent.link.Link

@XmlRootElement(name = "issueLink")
@XmlType(name = "IssueLink")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueLink() {
    constructor(link: Link) : this() {
        typeInward = link.inwardRole
        typeOutward = link.outwardRole
        typeName = link.name
        // Target and source store the idReadable values, not the entityId strings that
        // IssueAttachment writes.
        target = link.target.idReadable
        source = link.source.idReadable
    }

    @XmlAttribute(name = "typeInward")
    lateinit var typeInward: String

    @XmlAttribute(name = "typeOutward")
    lateinit var typeOutward: String

    @XmlAttribute(name = "typeName")
    lateinit var typeName: String

    @XmlAttribute(name = "target")
    lateinit var target: String

    @XmlAttribute(name = "source")
    lateinit var source: String
}
