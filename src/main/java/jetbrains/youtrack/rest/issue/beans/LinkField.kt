/*
 * Serializes an issue's links as a JAXB "field" element named "links", with one "value" child per
 * link that getAccessibleNonDraftLinks returns for the issue.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.charisma.links.getAccessibleNonDraftLinks
import jetbrains.youtrack.core.persistent.issue.XdIssue
import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

@XmlRootElement(name = "field")
@XmlType(name = "LinkField")
@XmlAccessorType(XmlAccessType.FIELD)
class LinkField() : IssueField("links") {

    constructor(issue: XdIssue) : this() {
        value = getAccessibleNonDraftLinks(issue).map { LinkFieldValue(it) }
    }

    /**
     * The no-arg constructor leaves this unset for JAXB to fill when unmarshalling, and reading it
     * before then throws.
     */
    @field:XmlElement(name = "value")
    lateinit var value: List<LinkFieldValue>
}
