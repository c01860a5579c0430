package jetbrains.youtrack.persistent

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.UUID
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.xdLoggedInUserOrNull
import jetbrains.youtrack.persistent.attachment.Base64Attach
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.query.XdMutableQuery
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink0_N
import kotlinx.dnq.xdStringProp
import org.apache.commons.fileupload.FileItem
import org.apache.commons.io.FilenameUtils

/**
 * A file attached to an issue, or to a comment of it (or to a draft comment, until the comment is posted).
 */
class XdIssueAttachment(entity: Entity) : XdBaseAttachment(entity) {
    companion object : XdNaturalEntityType<XdIssueAttachment>("IssueAttachment", LegacyStoreContainer) {
        override fun new(init: XdIssueAttachment.() -> Unit): XdIssueAttachment = super.new {
            val now = System.currentTimeMillis()
            created = now
            updated = now
            secret = UUID.randomUUID().toString()
            xdLoggedInUserOrNull?.let { author = it }
            init()
        }

        /**
         * An attachment holding an uploaded file, set up further by [init].
         */
        fun new(file: FileItem, init: XdIssueAttachment.() -> Unit = {}): XdIssueAttachment = new {
            val fileName = FilenameUtils.getName(file.name ?: "")
            originalName = fileName
            name = fileName
            extension = FilenameUtils.getExtension(fileName)
            mimeType = file.contentType
            content = file.inputStream
            init()
        }

        /**
         * An attachment holding the content read from the stream, set up further by [init].
         */
        fun new(content: InputStream?, init: XdIssueAttachment.() -> Unit): XdIssueAttachment = new {
            this.content = content
            init()
        }

        /**
         * An attachment holding the decoded content; null for no content.
         */
        fun new(attach: Base64Attach?): XdIssueAttachment? {
            if (attach == null) {
                return null
            }
            return new {
                name = if (attach.extension.isEmpty()) "attachment" else "attachment.${attach.extension}"
                extension = attach.extension
                mimeType = attach.mimeType
                content = ByteArrayInputStream(attach.content)
            }
        }
    }

    var issue: XdIssue? by xdLink0_1(XdIssue, onTargetDelete = OnDeletePolicy.CASCADE)
    var comment: XdIssueComment? by xdLink0_1(XdIssueComment, onTargetDelete = OnDeletePolicy.CLEAR)

    override var removed by xdBooleanProp()
    override var draft by xdBooleanProp()
    override var author: XdUser? by xdLink0_1(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)
    override var metaData: String? by xdStringProp()

    /**
     * The name of the file as it was uploaded.
     */
    var originalName by xdStringProp()

    /**
     * The Content-ID of the attachment in the mail it came with.
     */
    var contentId by xdStringProp()

    override val permittedGroup: XdMutableQuery<XdUserGroup> by xdLink0_N(XdUserGroup::securedIssueAttachments, onTargetDelete = OnDeletePolicy.CLEAR)
    override val permittedUser: XdMutableQuery<XdUser> by xdLink0_N(XdUser, onTargetDelete = OnDeletePolicy.CLEAR)

    override val permittedOwner: XdUser? get() = author

    /**
     * Whether the file is an image, by its MIME type.
     */
    fun isImage(): Boolean = mimeType?.startsWith("image/") == true

    /**
     * Sets the name (the file name with its extension) and returns the attachment.
     */
    fun withName(name: String): XdIssueAttachment = apply { this.name = name }

    override fun markDeleted() {
        issue?.attachments?.remove(this)
        comment?.attachments?.remove(this)
        super.markDeleted()
    }
}

val XdUserGroup.securedIssueAttachments: XdMutableQuery<XdIssueAttachment> by xdLink0_N(XdIssueAttachment::permittedGroup, onDelete = OnDeletePolicy.CLEAR, onTargetDelete = OnDeletePolicy.CLEAR)

/**
 * Whether the user may attach files to the issue: the permission in the issue's project.
 */
fun XdIssue.canCreateAttachment(user: XdUser = xdLoggedInUser): Boolean =
        user.hasPermissionInProject(Permission.CREATE_ATTACHMENT_ISSUE, project)
