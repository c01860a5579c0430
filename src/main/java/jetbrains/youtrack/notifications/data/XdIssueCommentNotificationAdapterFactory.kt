/*
 * Spring component that builds notification adapters for issue comments: createAdapter wraps the
 * entity in a CommentAdapter subclass that adds a link to the comment and a list of the
 * attachments the reader may open.
 */
package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.persistent.isAccessible
import jetbrains.charisma.service.locationService
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.notifications.model.XdEntityNotificationAdapterFactory
import jetbrains.youtrack.persistent.XdComment
import jetbrains.youtrack.persistent.XdIssueComment
import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.asSequence
import org.springframework.stereotype.Component

@Component
class XdIssueCommentNotificationAdapterFactory : XdEntityNotificationAdapterFactory {

    override val entityType = XdIssueComment.entityType

    override fun createAdapter(value: XdEntity): Any = object : CommentAdapter(value as XdComment) {

        // Recomputed on each read, with the issue's readable id in the path and the comment's xdId
        // in the focus fragment, as /issue/<idReadable>#focus=Comments-<xdId>.0-0.
        override val url get() = locationService.getAbsoluteUrl("/issue/${xdComment.container.idReadable}#focus=Comments-${value.xdId}.0-0")

        fun getIssue(): XdIssue = xdComment.container as XdIssue
        override fun getAttachments(): Iterable<Entity> {
            // Attachments that fail the READ access check are dropped, and the rest are returned
            // as raw store entities.
            return (xdComment as XdIssueComment).attachments.asSequence()
                    .filter { (it as XdPersistentFile).isAccessible(Operation.READ) }
                    .map { (it as XdPersistentFile).entity }.asIterable()
        }
    }

}
