package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.persistent.Issue
import jetbrains.charisma.persistent.IssueComment
import jetbrains.charisma.persistent.issueFolders.IssueTag
import jetbrains.charisma.persistent.issueFolders.SavedQuery
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.notifications.ReasonStub
import jetbrains.youtrack.article.gaprest.Article
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.thread.Message
import jetbrains.youtrack.notifications.thread.ReactionMessage
import jetbrains.youtrack.notifications.thread.Thread
import jetbrains.youtrack.persistent.XdIssueComment
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdSavedQuery
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import org.springframework.stereotype.Component

/**
 * The inbox subjects and reasons by the kind of their entity: a reaction message is about its reaction, any
 * other message and a thread about their subject (an issue, an article); a reason points at the tag, saved search
 * or mentioning entity it stands for.
 */
@Component("messageTypeAware")
class MessageTypeAwareImpl : MessageTypeAware {
    private val types = mapOf<XdEntityType<*>, Class<out DatabaseEntity>>(XdIssue to Issue::class.java, XdArticle to Article::class.java,
            XdIssueComment to IssueComment::class.java, XdIssueTag to IssueTag::class.java, XdSavedQuery to SavedQuery::class.java)

    override fun wrapSubject(message: Message): InboxSubject =
            if (message is ReactionMessage) ReactionInboxMessageSubject(message) else EntityInboxSubject(message.id, wrap(message.subject))

    override fun wrapSubject(thread: Thread): InboxSubject = EntityInboxSubject(thread.id, wrap(thread.subject))

    override fun wrapReason(message: Message): List<InboxMessageReason> = message.reasons.map { StubInboxMessageReason(it) }

    private fun wrap(subject: XdEntity?): Entity? = subject?.let { XodusDatabase.wrapWithTypes(types, it.entity) }

    /**
     * The subject of a message or thread: the entity it is about.
     */
    class EntityInboxSubject(override val id: String, override val target: Entity?) : InboxSubject()

    inner class StubInboxMessageReason(private val stub: ReasonStub) : InboxMessageReason() {
        override val id: String get() = "${stub.type}-${stub.entity.id}"
        override val name: String get() = stub.name
        override val type: String get() = stub.type
        override val target: Entity get() = XodusDatabase.wrapWithTypeNames(types.mapKeys { it.key.entityType }, stub.entity)
    }
}
