/*
 * Exposes a comment entity to notifications: author, text with its markup flag, URL, created and
 * updated times, and attachments.
 */
package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationCommentAdapter : NotificationEntityAdapter {
    val id: String
    val author: Entity
    val text: String?
    val usesMarkdown: Boolean
    val url: String
    val created: Long
    val updated: Long
    fun getAttachments(): Iterable<Entity>
}
