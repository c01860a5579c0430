/*
 * Holds a notification's subject, HTML body and text body, read once from NotificationData when
 * the object is built.
 */
package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.annotation.JsonCreator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.main.textBodyNotificationProperty

class NotificationRenderingJSON(data: NotificationData?) {

    /**
     * Jackson builds instances through this constructor; it passes null data, so every property
     * stays null.
     */
    @JsonCreator
    constructor() : this(null)

    /**
     * Throws if the stored value is present but not a String.
     */
    val subject = data?.get(subjectNotificationProperty)

    val htmlBody = data?.get(htmlBodyNotificationProperty)

    val textBody = data?.get(textBodyNotificationProperty)
}
