/*
 * Attachment reference in notification JSON, tagged with type "attachment".
 */
package jetbrains.youtrack.notifications.data

data class AttachmentJSON(val name: String, val entityId: String, val url: String) : Value {
    override val type: String
        get() = "attachment"
}
