package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.annotation.JsonCreator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.main.textBodyNotificationProperty

/**
 * Carries the rendered subject and bodies; every field is null when built with no data.
 */
class NotificationRenderingJSON(data: NotificationData?) {

    /**
     * No-argument constructor lets Jackson create an instance, with all fields null.
     */
    @JsonCreator
    constructor() : this(null)

    /**
     * The cast throws if the stored value is present but not a String.
     */
    val subject = data?.get(subjectNotificationProperty) as String?

    val htmlBody = data?.get(htmlBodyNotificationProperty) as String?

    val textBody = data?.get(textBodyNotificationProperty) as String?
}
