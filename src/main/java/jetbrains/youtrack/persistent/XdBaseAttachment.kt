package jetbrains.youtrack.persistent

import java.io.InputStream
import java.util.UUID
import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.core.persistent.XdVisibilityEntity
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.query.XdMutableQuery
import org.apache.commons.fileupload.FileItem
import org.apache.commons.io.FilenameUtils

/**
 * A file attached to a document or a comment, with its author and visibility. Deleting it only marks it removed.
 */
abstract class XdBaseAttachment(entity: Entity) : XdPersistentFile(entity), XdVisibilityEntity {
    companion object : XdNaturalEntityType<XdBaseAttachment>("BaseAttachment", LegacyStoreContainer)

    abstract var removed: Boolean
    abstract var draft: Boolean
    abstract var author: XdUser?
    abstract var metaData: String?
    abstract override val permittedGroup: XdMutableQuery<XdUserGroup>
    abstract override val permittedUser: XdMutableQuery<XdUser>

    /**
     * Sets the times and the secret of a new attachment, and its author when one is given.
     */
    fun doInit(user: XdUser?) {
        val now = System.currentTimeMillis()
        created = now
        updated = now
        secret = UUID.randomUUID().toString()
        user?.let { author = it }
    }

    @JvmName("setContentFrom")
    fun setContent(content: InputStream?) {
        this.content = content
    }

    /**
     * Takes the name, extension, type and content of an uploaded file.
     */
    fun setContent(fileItem: FileItem) {
        val fileName = FilenameUtils.getName(fileItem.name ?: "")
        name = fileName
        extension = FilenameUtils.getExtension(fileName)
        mimeType = fileItem.contentType
        content = fileItem.inputStream
    }

    open fun markDeleted() {
        content = null
        removed = true
    }
}
