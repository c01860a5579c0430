/*
 * Serializable view of an issue notification over the notification data. Each property reads from
 * the data on access, so it reflects whatever the deserializers stored. Reason and issue are
 * wrapped in JSON views only when present with the expected type, and IssueChangeDataSerializer
 * builds the change.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.NotificationIssueAdapter
import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.issueNotificationProperty
import jetbrains.youtrack.notifications.main.initNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.onlyViaDuplicateNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty

class NotificationJSON(private val data: NotificationData) : RootNotification() {

    /**
     * Same string as the issue factory's metadataJsonType.
     */
    val type: String = "issue"

    override val header: String?
        get() = data.get(headerNotificationProperty) as? String

    val reason: NotificationReasonJSON?
        get() = (data.get(reasonNotificationProperty) as? NotificationReason)?.let { NotificationReasonJSON(it) }

    val issue: IssueJSON?
        get() = (data.get(issueNotificationProperty) as? NotificationIssueAdapter)?.let { IssueJSON(it) }

    val change: ChangeJSON?
        get() = IssueChangeDataSerializer.createChangeJson(data)

    /**
     * Only a stored true counts; a missing or any other value gives false, so this is never null.
     */
    val onlyViaDuplicate: Boolean?
        get() = data.get(onlyViaDuplicateNotificationProperty) == true

    val initialNotification: Boolean
        get() = data.get(initNotificationNotificationProperty) == true

    val lastNotification: Boolean
        get() = data.get(lastNotificationNotificationProperty) == true
}
