/*
 * Holds one attachment as an XML "value" element with id and url attributes and the attachment
 * name as its text; the converting constructor fills all three from the persistent attachment.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import javax.xml.bind.annotation.XmlValue

import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.persistent.XdIssueAttachment

@XmlRootElement(name = "value")
@XmlType(name = "AttachmentFieldValue")
@XmlAccessorType(XmlAccessType.FIELD)
class AttachmentFieldValue() {
    constructor(attachment: XdIssueAttachment) : this() {
        id = attachment.entityId.toString()
        // The URL is taken from the shared persistent file service, not from a field of the
        // attachment.
        url = persistentFileService.urlOf(attachment, null, null, false)
        value = attachment.name
    }

    @XmlAttribute(name = "id")
    lateinit var id: String

    @XmlAttribute(name = "url")
    lateinit var url: String

    @XmlValue
    lateinit var value: String
}
