/*
 * Exposes an issue entity to notifications: starred and resolved flags, attachments with a count
 * of invisible ones, comments, tags, fields, and linked issues grouped by role.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationIssueAdapter : NotificationEntityAdapter {
    /**
     * @return string representation of [Entity.getId] of the issue
     */
    val id: String
    val isStarred: Boolean
    val isResolved: Boolean
    fun getAttachments(): Iterable<Entity>
    val invisibleAttachmentCount: Int
    fun getComments(): Iterable<Entity>
    val tags: Iterable<Entity>
    val linkRoles: Iterable<String>
    val fields: Iterable<NotificationFieldAdapter>
    fun getLinkedIssues(linkRole: String): Iterable<Entity>
    /**
     * Looks up further values by string key; the result may be null.
     */
    operator fun get(key: String): Any?
}
