/*
 * Points the shared add-comment event multiplier at article comment entities by supplying their
 * entity type.
 */
package jetbrains.youtrack.article.event.multiplier

import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.event.rollback.multiplier.AbstractAddCommentEventMultiplier

class AddArticleCommentEventMultiplier : AbstractAddCommentEventMultiplier() {
    override val targetEntityType: String = XdArticleComment.entityType
}
