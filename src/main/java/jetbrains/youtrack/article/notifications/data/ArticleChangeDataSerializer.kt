/*
 * Turns the change adapter stored in notification data into change JSON for article notifications.
 * Each entity value becomes either an attachment entry with a relative file URL using the
 * notifications signature duration, or a plain entity entry holding only its id.
 */
package jetbrains.youtrack.article.notifications.data

import jetbrains.charisma.main.persistentFileService
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.article.persistent.XdArticleAttachment
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.notifications.data.AttachmentJSON
import jetbrains.youtrack.notifications.data.ChangeJSON
import jetbrains.youtrack.notifications.data.EntityValueJSON
import jetbrains.youtrack.notifications.data.change.NotificationChangeAdapter
import jetbrains.youtrack.notifications.main.changeNotificationProperty
import jetbrains.youtrack.security.SignatureDuration
import kotlinx.dnq.toXd

internal object ArticleChangeDataSerializer {
    internal val attachment = XdArticleAttachment.entityType

    /**
     * Returns null when the data has no change adapter under the change property; the cast would
     * throw if that property held another type.
     */
    fun createChangeJson(data: NotificationData): ChangeJSON? =
        (data[changeNotificationProperty] as NotificationChangeAdapter?)?.let {
            ChangeJSON(it) { _, name, value ->
                if (value.type == attachment) {
                    AttachmentJSON(name, value.toIdString(), persistentFileService.urlOf(value.toXd<XdPersistentFile>(), absolute = false, signatureDuration = SignatureDuration.NOTIFICATIONS))
                } else {
                    EntityValueJSON(name, value.toIdString())
                }
            }
        }
}
