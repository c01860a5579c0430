/*
 * Serves the notification templates read-only at admin/notificationTemplates. getAll wraps each
 * descriptor from notificationPool.allTemplates in a NotificationTemplate, and getElementResource
 * wraps one template for the sub-resource layer.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.Path

import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.SingleValueWithSubResources
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor

@Path("admin/notificationTemplates")
class NotificationTemplatesResource : SequenceGetter<NotificationTemplate> {

    override fun getAll(): Sequence<NotificationTemplate> =
        notificationPool.allTemplates.map { notificationTemplate: NotificationTemplateDescriptor ->
            NotificationTemplate(notificationTemplate)
        }.asSequence()

    /**
     * The element is wrapped as it is, with no lookup or access check here.
     */
    override fun getElementResource(element: NotificationTemplate): SingleValueWithSubResources<NotificationTemplate> {
        return SingleValueWithSubResources(element)
    }
}
