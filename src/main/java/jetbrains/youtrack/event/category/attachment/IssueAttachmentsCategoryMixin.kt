/*
 * Binds issue container event categories to attachment entities: it names the attachment entity
 * type as the target, wraps raw store entities as IssueAttachment objects, and wraps each incoming
 * event in a TargetProxyEvent that refers back to this category.
 */
package jetbrains.youtrack.event.category.attachment

import jetbrains.charisma.persistent.issue.IssueAttachment
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.category.IssueContainerEventCategoryMixin
import jetbrains.youtrack.event.security.TargetProxyEvent
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.persistent.XdIssueAttachment

internal interface IssueAttachmentsCategoryMixin : IssueContainerEventCategoryMixin {

    override val targetType get() = XdIssueAttachment.entityType

    override fun wrapTarget(target: Entity): IssueAttachment {
        return XodusDatabase.wrap(IssueAttachment::class.java, target)
    }

    override fun createProxyEvent(e: Event): Event = TargetProxyEvent(e, this)
}
