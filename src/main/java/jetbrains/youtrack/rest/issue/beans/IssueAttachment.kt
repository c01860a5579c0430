/*
 * Builds the JAXB fileUrl element that describes one issue attachment, with every field copied
 * from an XdIssueAttachment in the secondary constructor. JAXB uses the no-arg constructor when
 * unmarshalling, and FIELD access maps the annotated properties straight to XML attributes.
 */
package jetbrains.youtrack.rest.issue.beans

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlAttribute
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.youtrack.persistent.XdIssueAttachment

import kotlinx.dnq.query.firstOrNull

@XmlRootElement(name = "fileUrl")
@XmlType(name = "IssueAttachment")
@XmlAccessorType(XmlAccessType.FIELD)
class IssueAttachment() {
    constructor(it: XdIssueAttachment) : this() {
        id = it.entityId.toString()
        url = persistentFileService.urlOf(it as XdPersistentFile, null, null, false)
        name = it.name
        // The author's login is left null when there is no author or when shouldAnonymize returns
        // true for them, so JAXB omits the attribute.
        authorLogin = it.author?.let { if (!userAnonymizationService.shouldAnonymize(it)) it else null }?.login
        // Only the first permitted group is reported; if there is none, the all-users group name
        // is used instead.
        group = it.permittedGroup.firstOrNull()?.name ?: XdUserGroup.allUsersGroupInLocale
        created = it.created
    }

    @XmlAttribute(name = "id")
    lateinit var id: String

    @XmlAttribute(name = "url")
    lateinit var url: String

    @XmlAttribute(name = "name")
    lateinit var name: String

    @XmlAttribute(name = "authorLogin")
    var authorLogin: String? = null

    @XmlAttribute(name = "group")
    var group: String? = null

    @XmlAttribute(name = "created")
    var created: Long = 0
}
