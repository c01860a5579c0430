package jetbrains.youtrack.api.notifications

import jetbrains.exodus.entitystore.Entity

interface NotificationCommentAdapter : NotificationEntityAdapter {
    fun getId(): String
    fun getAuthor(): Entity
    fun getText(): String?
    fun getUsesMarkdown(): Boolean
    fun getUrl(): String
    fun getCreated(): Long
    fun getUpdated(): Long
    fun getAttachments(): Iterable<Entity>
}
