/*
 * Adapts issue attachments to the generic issue change handler. It tells the handler which
 * attachment changes count as creation or deletion, and which ones to skip. Creation and update
 * stamp only the timestamp fields. Events are attached to the attachment's issue. Draft
 * attachments, and attachments on draft issues, produce none.
 */
package jetbrains.youtrack.event.persistent.handler

import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.AbstractIssueChangeHandler
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.imports.persistence.externalReferences
import jetbrains.youtrack.scripts.persistent.pluggedDatas
import kotlinx.dnq.XdEntity
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class IssueAttachmentChangeHandler : AbstractIssueChangeHandler<XdIssueAttachment>() {

    companion object {
        /**
         * Timestamp, removal and file-metadata properties are left out of change tracking, so
         * setting created or updated in the hooks below does not itself show up as an edit.
         */
        private val IGNORED_PROPERTIES: Set<String> = setOf(XdIssueAttachment::created.name,
                XdIssueAttachment::updated.name,
                XdIssueAttachment::removed.name,
                XdIssueAttachment::metaData.name,
                XdIssueAttachment::charset.name,
                XdIssueAttachment::size.name,
                XdIssueAttachment::mimeType.name,
                XdIssueAttachment::extension.name)

        private val IGNORED_LINKS: Set<String> = setOf(XdIssueAttachment::author.name,
                XdIssueAttachment::issue.name,
                XdIssueAttachment::comment.name,
                XdIssueAttachment::externalReferences.name,
                XdIssueAttachment::pluggedDatas.name)

        private val STUB_PROPERTY = "content"
    }

    override val targetEntityType: String
        get() = XdIssueAttachment.entityType

    /**
     * An attachment counts as new in three cases: it was created in this transaction, its draft
     * flag changed, or its issue is becoming reported. In the last case, attachments submitted
     * together with an issue are treated as created at that moment.
     */
    override fun isNew(target: XdIssueAttachment) =
        target.isNew || target.hasChanges(XdIssueAttachment::draft) ||
                target.issue?.becomesReported == true

    override fun setCreationTime(target: XdIssueAttachment, createdBy: XdUser, created: Long) {
        target.created = created
    }

    override fun setUpdatingTime(target: XdIssueAttachment, updatedBy: XdUser, updated: Long) {
        target.updated = updated
    }

    /**
     * Deletion is a soft flag: a removed attachment still exists, and these two methods read the
     * same flag in opposite directions.
     */
    override fun isAlive(target: XdIssueAttachment) = !target.removed
    override fun isDeleted(target: XdIssueAttachment) = target.removed
    /**
     * An attachment with no issue is not ignored unless it is itself a draft, because the
     * null-safe comparison yields false.
     */
    override fun isIgnored(target: XdIssueAttachment) = target.draft || target.issue?.isDraft == true
    override fun getEventContainer(target: XdIssueAttachment): XdEntity? = target.issue
    override val ignoredLinks: Set<String> get() = IGNORED_LINKS
    override val ignoredProps: Set<String> get() = IGNORED_PROPERTIES
    /**
     * Only a change to content is classed as a stub change.
     */
    override fun isStubChange(memberName: String) = STUB_PROPERTY == memberName
}
