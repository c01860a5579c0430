/*
 * Email job for user notifications whose content is rendered from stored notification data through
 * templates. The notification's case supplies the template id for each component and decides
 * whether scheduling uses queueIn or queue.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.notifications.gaprest.templateRenderer
import jetbrains.youtrack.notifications.persistence.XdUserNotification

open class EmailDataSendNotificationJob(notification: XdUserNotification, data: NotificationData) :
    EmailSendNotificationJob(
        // job key: cluster and recipient ids when the notification has a cluster, otherwise the notification entity
        notification.cluster?.let { "${it.entityId}:${notification.recipient.entityId}" } ?: notification.entity,
        notification,
        data
    ) {
    // Both render and schedule go through this property, so a notification stored without a case
    // fails with IllegalArgumentException.
    private val caseNotNull
        get() = case ?: throw IllegalArgumentException("Stored notification ${notification.xdId} does not contain case name")

    override fun render(type: NotificationComponentType): String{
        // The template id depends on the requested component type. Data comes from data.rootMap,
        // and the project context comes from getCtxProject.
        return templateRenderer.render(data.rootMap, caseNotNull.getTemplateId(type), getCtxProject())
    }

    override fun schedule() {
        // Cases marked as cumulative go through queueIn, and all other cases go through queue.
        if(caseNotNull.isDataCumulative)
            notificationJobProcessor.queueIn(this)
        else
            notificationJobProcessor.queue(this)
    }
}
