/*
 * Serves the top-level notification template groups under `admin/notificationTemplateGroups` and
 * hands back each group wrapped as read-only.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.Path
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.ReadOnlyEntity

@Path("admin/notificationTemplateGroups")
class NotificationTemplateGroupsResource : SequenceGetter<NotificationTemplateGroup> {
    /**
     * `findSubgroups()` with no group argument supplies the roots; they are mapped eagerly before
     * becoming a sequence.
     */
    override fun getAll(): Sequence<NotificationTemplateGroup> = notificationPool.findSubgroups().map { NotificationTemplateGroup(it) }.asSequence()

    override fun getElementResource(element: NotificationTemplateGroup): Any = ReadOnlyEntity(element)
}
