/*
 * Flattens a pre-rendered notification into a "message" JSON shape: header, subject, a plain-text
 * body and the project wrapped as ProjectJSON. Every field is computed once from the
 * NotificationData at construction, and the JsonCreator constructor passes null, which leaves them
 * null.
 */
package jetbrains.youtrack.notifications.data

import com.fasterxml.jackson.annotation.JsonCreator
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.api.notifications.projectNotificationProperty
import jetbrains.youtrack.notifications.main.htmlBodyNotificationProperty
import jetbrains.youtrack.notifications.main.subjectNotificationProperty
import jetbrains.youtrack.notifications.main.textBodyNotificationProperty
import jetbrains.youtrack.notifications.sending.plainTextUtil

class PreRenderedNotificationJSON(data: NotificationData?) : RootNotification() {

    @JsonCreator
    constructor() : this(null)

    override val header = data?.get(headerNotificationProperty)

    val subject = data?.get(subjectNotificationProperty)

    /**
     * Uses the text body if present and otherwise the HTML body; the chosen one goes through
     * plainTextUtil.toPlainText.
     */
    val body = data?.let {
        (it[textBodyNotificationProperty] ?: it[htmlBodyNotificationProperty])?.let {
            plainTextUtil.toPlainText(it)
        }
    }

    var text: String? = null
        private set

    val project = data?.get(projectNotificationProperty)?.let { ProjectJSON(it) }

    val type = "message"
}
