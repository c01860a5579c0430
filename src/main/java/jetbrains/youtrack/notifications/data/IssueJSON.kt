/*
 * Presents a notification issue adapter as a read-only view for serialization. Each property reads
 * from the wrapped adapter on every access, so the values follow the adapter rather than a copy.
 * Typed reads fall back to null, an empty string or zero when a stored value is missing or has
 * another type.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationFieldAdapter
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter

class IssueJSON(private val adapter: NotificationIssueAdapter) {

    val id: String
    get() = adapter.id

    val entityId: String
        get() = adapter.adaptedEntity.toIdString()

    /**
     * Null when the underlying entity has no project link.
     */
    val project: ProjectJSON?
        get() = adapter.adaptedEntity.getLink("project")?.let {
            ProjectJSON(it)
        }

    val created: Long?
        get() = adapter.get("created") as? Long ?: null

    val resolved: Long?
        get() = adapter.get("resolved") as? Long ?: null
    val summary: String
        get() =adapter.get("summary") as? String ?: ""
    val description: String
        get() =adapter.get("description") as? String ?: ""
    val votes: Int
        get() = adapter.get("votes") as? Int ?: 0

    val isStarred: Boolean
        get() = adapter.isStarred
    val invisibleAttachmentCount: Int
        get() = adapter.invisibleAttachmentCount

    /**
     * One FieldJSON for each field of the issue.
     */
    val fields: List<FieldJSON>
        get() = adapter.fields.map { field ->
            FieldJSON(field) }

}
