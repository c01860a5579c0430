/*
 * Records a reference to an article found in an article comment's imported markup, which is the
 * text later rewritten.
 */
package jetbrains.youtrack.imports.persistence.reference

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdLink1

open class XdCommentToArticleReference(entity: Entity) : XdArticleReference(entity) {

    companion object : XdNaturalEntityType<XdCommentToArticleReference>("CommentToArticleReference", LegacyStoreContainer)

    /**
     * Cascade: deleting the comment also deletes this pending reference.
     */
    override var sourceDocument by xdLink1(XdArticleComment, onTargetDelete = OnDeletePolicy.CASCADE)
}
