package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationIssueAdapter : NotificationEntityAdapter {
    /**
     * @return string representation of [Entity.getId] of the issue
     */
    fun getId(): String
    val isStarred: Boolean
    val isResolved: Boolean
    fun getAttachments(): Iterable<Entity>
    /**
     * Counts attachments that are left out of getAttachments, likely because the recipient cannot
     * see them.
     */
    fun getInvisibleAttachmentCount(): Int
    fun getComments(): Iterable<Entity>
    fun getTags(): Iterable<Entity>
    fun getLinkRoles(): Iterable<String>
    fun getFields(): Iterable<NotificationFieldAdapter>
    fun getLinkedIssues(linkRole: String): Iterable<Entity>
    /**
     * Looks up by string key; it returns null when nothing is found.
     */
    operator fun get(key: String): Any?
}
