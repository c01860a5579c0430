/*
 * Exposes the single attachment that an attachment event targets, as a one-element list.
 */
package jetbrains.youtrack.event.gaprest.impl

import jetbrains.charisma.persistent.issue.IssueAttachment
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.gaprest.db.XodusDatabase

/**
 * Attachment activity item
 */

@RestPublic
public open class AttachmentActivityItem(_event: Event? = null) : AbstractAttachmentActivityItem<IssueAttachment>(_event) {
    /**
     * Built once on first read; the list always holds exactly one element, the event target
     * wrapped as an issue attachment.
     */
    override val attachments: List<IssueAttachment> by lazy {
        java.util.Collections.singletonList(XodusDatabase.wrap(IssueAttachment::class.java, event.target))
    }
}
