/*
 * Security service for attachments of article drafts. On top of the shared base logic, it
 * prohibits read access through the container whenever the draft's reporter is not the requesting
 * user.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.security.SecurityCache

import kotlinx.dnq.XdEntityType

import org.springframework.stereotype.Service

@Service
class ArticleDraftAttachmentSecurityService : BaseArticleAttachmentSecurityService<XdArticleDraftAttachment>() {
    override fun getXdEntityType(): XdEntityType<XdArticleDraftAttachment> = XdArticleDraftAttachment

    override fun isProhibitedByContainerReadAccess(xdEntity: XdArticleDraftAttachment, user: XdUser, securityCache: SecurityCache): Boolean {
        // Throws NullPointerException when the attachment has no draft.
        return xdEntity.article!!.reporter != user
    }
}
