/*
 * Builds the XML "field" element listing an issue's attachments, mapping each attachment to an
 * AttachmentFieldValue in iteration order.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.persistent.XdIssueAttachment

@XmlRootElement(name = "field")
@XmlType(name = "AttachmentField")
@XmlAccessorType(XmlAccessType.FIELD)
class AttachmentField() : IssueField("attachments") {

    constructor(attachments: Iterable<XdIssueAttachment>) : this() {
        value = attachments.map { AttachmentFieldValue(it) }
    }

    /**
     * The no-argument constructor leaves this unset for JAXB, so reading it before assignment
     * throws.
     */
    @XmlElement(name = "value")
    lateinit var value: List<AttachmentFieldValue>
}
