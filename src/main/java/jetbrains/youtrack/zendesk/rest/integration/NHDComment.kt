/*
 * Builds one shared comment for an agreement, with the uuid passed in and the other values read
 * from the issue comment. Visibility comes from the agreement's allowsPublicComments and decides
 * which attachments go out. Properties initialize in declaration order, so public must stay above
 * attachments or the filter would read null.
 */
package jetbrains.youtrack.zendesk.rest.integration

import javax.xml.bind.annotation.XmlElement
import javax.xml.bind.annotation.XmlRootElement
import javax.xml.bind.annotation.XmlType

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.isAccessible
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import jetbrains.youtrack.zendesk.persistent.XdUserSharingInfo
import jetbrains.youtrack.zendesk.persistent.authoredAt

import kotlinx.dnq.query.toList

@XmlRootElement(name = "comment")
@XmlType(name = "NHDComment")
class NHDComment(comment: XdIssueComment? = null, uuid: String? = null,
                 agreement: XdAgreement? = null) {

  @field:XmlElement(name = "uuid")
  var uuid: String? = uuid

  /**
   * The author goes out through its per-agreement sharing record from XdUserSharingInfo.findOrNew,
   * and is null when no agreement is given.
   */
  @field:XmlElement(name = "author")
  var author = comment?.let { if (agreement != null) NHDUser(XdUserSharingInfo.findOrNew(it.author, agreement)) else null }

  @field:XmlElement(name = "public")
  var public = agreement?.allowsPublicComments

  @field:XmlElement(name = "body")
  var body = comment?.text

  @field:XmlElement(name = "authored_at")
  var authoredAt = comment?.let { it.authoredAt }

  /**
   * When public is true, an attachment is kept only if the guest user may read it; when it is
   * false or null, every attachment is kept. Example: a public comment with one guest-readable
   * file and one restricted file sends only the first.
   */
  @field:XmlElement(name = "attachments")
  var attachments = comment?.let { comment ->
    comment
            .getRelatedAttachments()
            .filter {
              // public comments only carry attachments a guest may read
              val isPublic = public == true
              val guest: XdUser = security.guest
              return@filter !isPublic || it.isAccessible(Operation.READ, guest)
            }.map {
              NHDAttachment(it)
            }.toList()
  }

  private fun XdIssueComment.getRelatedAttachments(): List<XdIssueAttachment> = this.attachments.toList()

}
