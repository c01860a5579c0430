/*
 * Wraps a live IssueEntityAdapter and copies its values into plain fields and lists during
 * construction, in declaration order. The iterable getters return those copies. Only get(key)
 * still goes to the wrapped adapter.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationFieldAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.core.persistent.issue.XdIssue

/**
 * The issue as it is when this adapter is made: fields, links, comments, attachments and tags are
 * read at once, so the adapter keeps them after the issue changes or a rollback is reverted.
 */
class IssueEntitySnapshotAdapter(issue: XdIssue) : NotificationIssueAdapter {
    private val adapter = IssueEntityAdapter(issue)

    override val adaptedEntity: Entity = adapter.adaptedEntity
    override val id: String = adapter.id
    override val isStarred: Boolean = adapter.isStarred
    override val isResolved: Boolean = adapter.isResolved
    override val invisibleAttachmentCount: Int = adapter.invisibleAttachmentCount
    /**
     * toList copies each iterable, so later changes to the issue do not reach these lists.
     */
    private val attachments: List<Entity> = adapter.getAttachments().toList()
    private val comments: List<Entity> = adapter.getComments().toList()
    override val tags: List<Entity> = adapter.tags.toList()
    override val linkRoles: List<String> = adapter.linkRoles
    /**
     * Must be declared after linkRoles, which is already set here. Each role maps to a copy of its
     * linked issues.
     */
    private val linkedIssues: Map<String, List<Entity>> = linkRoles.associateWith { adapter.getLinkedIssues(it).toList() }
    /**
     * Each field is copied into a FieldSnapshot.
     */
    override val fields: List<NotificationFieldAdapter> = adapter.fields.map { FieldSnapshot(it) }

    override fun getAttachments(): Iterable<Entity> = attachments
    override fun getComments(): Iterable<Entity> = comments
    /**
     * A role that was not captured gives an empty list.
     */
    override fun getLinkedIssues(linkRole: String): Iterable<Entity> = linkedIssues[linkRole] ?: emptyList()
    /**
     * Not snapshotted: this value is read from the wrapped adapter on every call.
     */
    override fun get(key: String): Any? = adapter[key]

    /**
     * Copies every attribute of the field at construction.
     */
    private class FieldSnapshot(field: NotificationFieldAdapter) : NotificationFieldAdapter {
        override val name: String = field.name
        override val value: String = field.value
        override val backgroundColor: String? = field.backgroundColor
        override val foregroundColor: String? = field.foregroundColor
        override val isMultiValue: Boolean = field.isMultiValue
        override val isReadAccessible: Boolean = field.isReadAccessible
        override val isUsingMarkup: Boolean = field.isUsingMarkup
        override val type: String = field.type
    }
}
