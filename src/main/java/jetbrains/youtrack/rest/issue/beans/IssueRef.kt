/*
 * Builds a minimal JAXB reference to an issue, also rooted at an "issue" element, carrying its
 * readable id, entity id and REST URL as child elements.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.issue.XdIssue

import webr.framework.url.UrlUtil

@XmlRootElement(name = "issue")
@XmlType(name = "IssueRef")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueRef {

    @XmlElement(name = "id")
    lateinit var id: String

    @XmlElement(name = "entityId")
    lateinit var entityId: String

    @XmlElement(name = "url")
    lateinit var url: String

    constructor()

    constructor(issue: XdIssue) {
        id = issue.idReadable
        entityId = issue.entityId.toString()
        // The URL is the REST "issue" path with the readable id appended, not the entity id.
        url = UrlUtil.getRestPathUri("issue").addPathElements(issue.idReadable).toString()
    }

}
