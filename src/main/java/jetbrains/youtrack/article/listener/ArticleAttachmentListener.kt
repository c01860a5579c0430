/*
 * Cleans up draft attachments when the article attachment they point to becomes removed. Drafts
 * without modified content are deleted, and drafts with their own modified content are kept but
 * unlinked from the original.
 */
package jetbrains.youtrack.article.listener

import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.article.persistent.XdArticleDraftAttachment
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.query.asIterable
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import org.springframework.stereotype.Component

@Component
open class ArticleAttachmentListener : SelfRegisteredXdListener<XdArticleAttachment>() {
    override fun updatedSync(old: XdArticleAttachment, current: XdArticleAttachment) {
        // Only the change from not removed to removed starts the cleanup, so later updates to an
        // attachment that is already removed do nothing.
        if (!old.removed && current.removed) {
            XdArticleDraftAttachment.query(XdArticleDraftAttachment::originalAttachment eq current)
                .asIterable()
                .forEach {
                    if (it.modifiedContent == null) {
                        it.delete()
                    } else {
                        it.originalAttachment = null
                    }
                }
        }
    }
}
