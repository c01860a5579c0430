/*
 * Wraps attachments in a fileUrls root element by converting each XdIssueAttachment in order into
 * an IssueAttachment, which is written as a repeated fileUrl child.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.persistent.XdIssueAttachment

@XmlRootElement(name = "fileUrls")
@XmlType(name = "IssueAttachments")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueAttachments() {
    constructor(attachments: Iterable<XdIssueAttachment>) : this() {
        // An empty iterable gives an empty list.
        fileUrl = attachments.map { IssueAttachment(it) }
    }

    @XmlElement(name = "fileUrl")
    lateinit var fileUrl: List<IssueAttachment>
}
