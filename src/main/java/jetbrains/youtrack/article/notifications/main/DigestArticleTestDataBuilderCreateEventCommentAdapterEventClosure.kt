package jetbrains.youtrack.article.notifications.main

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.AbstractDummyEvent
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.api.notifications.EventNotificationMapper
import jetbrains.youtrack.article.persistent.XdArticleComment
import jetbrains.youtrack.core.persistent.user.XdUser

class DigestArticleTestDataBuilderCreateEventCommentAdapterEventClosure internal constructor(private val comment: XdArticleComment, private val builder: DigestArticleTestDataBuilder, private val commentMapper: EventNotificationMapper, entity: Entity) : AbstractDummyEvent(entity) {
    /**
     * Built from the comment's id plus a fixed suffix, so a comment with xdId "7-2" yields
     * "7-2.TEST.text".
     */
    override val activityId: String
        get() {
            return comment.xdId + ".TEST.text"
        }
    override val target: Entity
        get() {
            return comment.entity
        }
    override val memberName: String?
        get() {
            return "text"
        }
    override val timestamp: Long
        get() {
            return builder.now
        }
    override val author: XdUser
        get() {
            return builder.tester
        }
    override val category: EventCategory
        get() {
            return commentMapper.category
        }
    /**
     * Always null, so the change reads as the text being set from nothing rather than edited.
     */
    override val oldPropertyValue: Comparable<*>?
        get() {
            return null
        }
    override val newPropertyValue: Comparable<*>?
        get() {
            return comment.text
        }
    /**
     * Paired with memberName "text", this frames the event as a change to the comment's text
     * property.
     */
    override val type: XdEventType
        get() {
            return XdEventType.MODIFY_PROPERTY
        }
}
