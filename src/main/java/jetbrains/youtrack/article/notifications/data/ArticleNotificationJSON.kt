/*
 * Serializes article notification data to JSON. Each getter pulls its value from NotificationData
 * by property key on access: header, reason, article adapter, change and the last-notification
 * flag. Reason and article are wrapped only when present and otherwise stay null. The change is
 * built by ArticleChangeDataSerializer from the same data.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.api.notifications.headerNotificationProperty
import jetbrains.youtrack.article.notifications.main.articleNotificationProperty
import jetbrains.youtrack.notifications.data.ChangeJSON
import jetbrains.youtrack.notifications.data.NotificationReasonJSON
import jetbrains.youtrack.notifications.data.RootNotification
import jetbrains.youtrack.notifications.main.lastNotificationNotificationProperty
import jetbrains.youtrack.notifications.main.reasonNotificationProperty

class ArticleNotificationJSON internal constructor(private val data: NotificationData) : RootNotification() {

    /**
     * Fixed tag, the same string the JSON factory reports as its metadata type.
     */
    val type: String = "article"

    override val header: String?
        get() = data[headerNotificationProperty]

    val reason: NotificationReasonJSON?
        get() {
            val reason = data[reasonNotificationProperty]
            return if (reason != null) NotificationReasonJSON(reason) else null
        }

    val article: ArticleJSON?
        get() {
            val adapter = data[articleNotificationProperty]
            return if (adapter != null) ArticleJSON(adapter) else null
        }

    val change: ChangeJSON?
        get() = ArticleChangeDataSerializer.createChangeJson(data)

    /**
     * True only when the stored flag is exactly true; a missing or false value gives false.
     */
    val lastNotification: Boolean
        get() = data[lastNotificationNotificationProperty] == true
}
