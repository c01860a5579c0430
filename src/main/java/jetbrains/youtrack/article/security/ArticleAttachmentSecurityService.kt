/*
 * Spring service that plugs the article attachment entity type into the shared attachment security
 * logic of its base class.
 */
package jetbrains.youtrack.article.security

import jetbrains.youtrack.article.persistent.XdArticleAttachment

import kotlinx.dnq.XdEntityType

import org.springframework.stereotype.Service

@Service
class ArticleAttachmentSecurityService(): BaseArticleAttachmentSecurityService<XdArticleAttachment>() {
    override fun getXdEntityType(): XdEntityType<XdArticleAttachment> = XdArticleAttachment
}
