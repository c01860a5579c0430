/*
 * Exposes an article attachment event as an activity item whose attachment list holds the event's
 * target, wrapped as an ArticleAttachment.
 */
package jetbrains.youtrack.article.event.activity

import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.article.gaprest.ArticleAttachment
import jetbrains.youtrack.event.gaprest.impl.AbstractAttachmentActivityItem
import jetbrains.youtrack.gaprest.db.XodusDatabase

open class ArticleAttachmentActivityItem(_event: Event? = null) : AbstractAttachmentActivityItem<ArticleAttachment>(_event) {
    /**
     * Lazy, so the target is wrapped once per item on first read; the list always has exactly one
     * element.
     */
    protected override val attachments: List<ArticleAttachment> by lazy {
        listOf(XodusDatabase.wrap(ArticleAttachment::class.java, event.target))
    }
}
