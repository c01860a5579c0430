/*
 * Supplies notification adapters for article comments. Each comment entity is wrapped in an
 * anonymous CommentAdapter whose link points at the article that contains the comment. Its
 * attachment list keeps only files that pass the READ access check and hands them out as raw store
 * entities.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.service.locationService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.notifications.data.CommentAdapter
import jetbrains.youtrack.notifications.model.XdEntityNotificationAdapterFactory
import jetbrains.youtrack.persistent.XdComment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class XdArticleCommentNotificationAdapterFactory : XdEntityNotificationAdapterFactory {
    override val entityType: String get() {
        return XdArticleComment.entityType
    }

    override fun createAdapter(value: XdEntity): Any {
        // The unchecked cast assumes the caller only passes entities of the type named by
        // entityType, so any other entity fails here with a ClassCastException.
        return object : CommentAdapter(value as XdComment) {
            override val url: String get() {
                // Builds the link from the parent article's readable id, so an article with
                // idReadable "A-5" yields the absolute form of "/articles/A-5".
                return locationService.getAbsoluteUrl("/articles/" + getArticle().idReadable)
            }

            fun getArticle(): XdArticle {
                // Assumes every comment handled here lives in an article, and throws if the
                // container is anything else.
                return xdComment.container as XdArticle
            }

            override fun getAttachments(): Iterable<Entity> {
                // Filtering is lazy: each attachment is checked only when the returned iterable is
                // walked.
                return (xdComment as XdArticleComment).attachments
                        .asSequence().filter {
                            (it as XdPersistentFile).isAccessible(Operation.READ)
                        }
                        .map { it.entity }
                        .asIterable()
            }
        }
    }
}
