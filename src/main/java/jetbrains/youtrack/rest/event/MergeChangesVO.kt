package jetbrains.youtrack.rest.event

import javax.xml.bind.annotation.XmlAccessType
import javax.xml.bind.annotation.XmlAccessorType
import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType
import jetbrains.youtrack.api.events.EventMerge
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.rest.issue.beans.Comment
import kotlinx.dnq.toXd

/**
 * Builds one merged change entry from an event merge, its comments and the fields collected so
 * far. The merge and all lists must be non-null.
 */
@XmlRootElement(name = "change")
@XmlType(name = "MergeChanges")
@XmlAccessorType(XmlAccessType.FIELD)
class MergeChangesVO(merge: EventMerge? = null, comments: List<XdIssueComment>? = null, initialFields: List<CompatibleFieldVO>? = null) {
    @XmlElement(name = "field")
    val field: List<CompatibleFieldVO>
    @XmlElement(name = "comment")
    val comment: List<Comment>

    init {
        val fields = initialFields!!
        val author = merge!!.author.toXd<XdUser>()
        // The initial fields come first, then updaterName and updated. updaterName is left out
        // when the author should be anonymized; otherwise it holds the full name for system or
        // service users and the login for others. With two initial fields and a regular user, the
        // result has four fields; with an anonymized author it has three.
        field = fields + arrayOf(
                author.takeIf { !userAnonymizationService.shouldAnonymize(it) }?.let { SingleCompatibleFieldVO("updaterName", if (it.isSystem || it.isService) it.fullName else it.login) },
                SingleCompatibleFieldVO("updated", merge.lastTimestamp.toString())
        ).filterNotNull()
        // Comments are wrapped with wikifyDescription=false, so their text is not wikified.
        comment = comments!!.map { Comment(it, wikifyDescription = false) }
    }
}
