/*
 * Imports the attachments of an issue or article. prepareData must run before setValueToDocument,
 * because it downloads each attachment inside the imported time interval to a temp file and keys
 * that file, its byte count and its metadata by the Attachment. setValueToDocument then either
 * creates an attachment from the file or overwrites the one already linked by external id, and
 * applies timestamps and visibility. transformFromJs builds Attachment values from script objects,
 * and asEventHandlers turns attachments missing from another handler into removal events.
 */
package jetbrains.youtrack.imports.runtime.handlers

import java.io.File
import java.io.FileOutputStream

import jetbrains.youtrack.article.persistent.attachments
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.article.XdArticle
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.imports.api.Attachment
import jetbrains.youtrack.imports.api.AttachmentMetaData
import jetbrains.youtrack.imports.api.DocumentInfo
import jetbrains.youtrack.imports.api.ProjectInfo
import jetbrains.youtrack.imports.api.User
import jetbrains.youtrack.imports.api.UserGroup
import jetbrains.youtrack.imports.persistence.findManyByExternalIdForCurrentIntegration
import jetbrains.youtrack.imports.persistence.externalId
import jetbrains.youtrack.imports.runtime.EventHandler
import jetbrains.youtrack.imports.runtime.RemoveEntityEventHandler
import jetbrains.youtrack.imports.runtime.TimeInterval
import jetbrains.youtrack.imports.runtime.client
import jetbrains.youtrack.imports.runtime.findGroup
import jetbrains.youtrack.imports.runtime.findUser
import jetbrains.youtrack.imports.runtime.importContext
import jetbrains.youtrack.persistent.XdBaseAttachment
import jetbrains.youtrack.persistent.XdIssueAttachment
import jetbrains.youtrack.persistent.attachments
import jetbrains.youtrack.scripts.persistent.requiredString
import jetbrains.youtrack.scripts.persistent.string
import jetbrains.youtrack.workflow.api.addAttachment

import kotlinx.dnq.query.addAll
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.intersect

import org.apache.commons.io.FilenameUtils
import org.apache.commons.io.IOUtils
import org.apache.commons.io.input.CountingInputStream
import org.graalvm.polyglot.Value

class AttachmentsHandler : SubItemsHandler<Attachment, XdBaseAttachment>("attachments") {
    /**
     * This is set only by prepareData, and reading it earlier throws because it is lateinit.
     * Attachments outside the time interval get no entry.
     */
    private lateinit var files: Map<Attachment, FileWithSize>

    // Downloads the content of every attachment inside the imported interval into a temp file
    override fun prepareData(project: ProjectInfo, document: DocumentInfo) {
        files = values.filter { !TimeInterval.fallsOut(it) }.map { attachment ->
            val tempFile = importContext.createTempFile("import", null)
            val attachmentContentWithMetadata = client.getAttachmentContent(project, document, attachment)
            // The counting wrapper records how many bytes were copied. Both streams are closed by
            // use, and byteCount is read afterwards, so it holds the full copied length.
            val stream = CountingInputStream(attachmentContentWithMetadata.data)
            stream.use { input -> FileOutputStream(tempFile).use { IOUtils.copy(input, it) } }
            attachment to FileWithSize(tempFile, stream.byteCount, attachmentContentWithMetadata.metadata)
        }.toMap()
    }

    override fun setValueToDocument(fieldHr: String, document: XdProjectDocument, value: Attachment): XdBaseAttachment {
        // Finds an attachment already imported by the current integration with the same external
        // id. Document types other than issues and articles are rejected.
        val existingAttachment = when (document) {
            is XdIssue -> document.attachments.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
            is XdArticle -> document.attachments.findManyByExternalIdForCurrentIntegration(value.id).firstOrNull()
            else -> throw IllegalArgumentException("Unknown descendant of ${XdProjectDocument::class.java.name}: ${document.javaClass.name}")
        }
        // A value skipped by prepareData for falling outside the time interval has no file, so it
        // ends up here and throws.
        val fileWithSize = files[value]
            ?: throw IllegalArgumentException("No temp file has been created for attachment $value")
        val file = fileWithSize.file
        val content = file.inputStream()
        val meta = fileWithSize.metaData

        // For a new attachment, downloaded metadata overrides the charset and MIME type declared
        // in the script value, and external id, creation time and author are set only in this
        // branch.
        val ytAttachment = if (existingAttachment == null) {
            val authorUser = findUser(value.author)
            document.addAttachment(content,
                value.fileName,
                meta?.charset ?: value.charset,
                meta?.mimeType ?: value.mimeType)
                .also { attachment ->
                    attachment.externalId = value.id
                    attachment.created = value.created
                    attachment.author = authorUser
                }
        } else {
            // An existing attachment keeps its author and creation time. The name is split from
            // fileName, so "report.tar.gz" gives the base "report.tar" and the extension "gz".
            existingAttachment.also {
                it.name = FilenameUtils.getBaseName(value.fileName)
                it.extension = FilenameUtils.getExtension(value.fileName)
                it.mimeType = value.mimeType
                it.content = content
            }
        }
        // This applies only when updated is strictly later. transformFromJs sets updated equal to
        // created when none is given, so the field is left untouched in that case.
        if (value.updated > value.created) {
            ytAttachment.updated = value.updated
        }
        // Users and groups are added to the existing permitted sets, and nothing here removes
        // earlier entries. A null list changes nothing.
        value.visibleToUsers?.let { usersIds ->
            ytAttachment.permittedUser.addAll(usersIds.map { findUser(it) })
        }
        value.visibleToGroups?.let { groupsId ->
            ytAttachment.permittedGroup.addAll(groupsId.map { findGroup(it) })
        }
        return ytAttachment
    }

    override fun transformFromJs(no: Any, path: String): Attachment {
        val jsValue = no as Value
        val authorUser = jsValue.author(path)
        val created = jsValue.created(path)
        // A missing updatedBy or updated falls back to the author or creation time, a missing
        // mimeType becomes text/plain, and filename is required.
        return Attachment(
            jsValue.id(path),
            jsValue.requiredString("$path.filename"),
            authorUser,
            created,
            jsValue.updatedBy(path) ?: authorUser,
            jsValue.updated(path) ?: created,
            jsValue.string("$path.mimeType") ?: "text/plain",
            jsValue.string("$path.charset"),
            jsValue.visibleToUsers(path),
            jsValue.visibleToGroups(path)
        )
    }

    /**
     * Visibility users are added to those the base class extracts, and a null list contributes
     * none. extractGroups does the same for groups.
     */
    override fun extractUsers(value: Attachment): Iterable<User> {
        return super.extractUsers(value) + (value.visibleToUsers ?: emptySet())
    }

    override fun extractGroups(value: Attachment): Iterable<UserGroup> {
        return super.extractGroups(value) + (value.visibleToGroups ?: emptySet())
    }

    override fun asEventHandlers(document: XdProjectDocument, author: User?, timestamp: Long, addedValuesHandler: FieldHandler<*>): Iterable<EventHandler> {
        val toRemove = (addedValuesHandler as AttachmentsHandler).values
        val attachments = when (document) {
            is XdIssue -> document.attachments
            is XdArticle -> document.attachments
            else -> throw IllegalArgumentException("Unknown descendant of XDProjectDocument: ${document.javaClass.name}")
        }
        // The set difference relies on Attachment equality. For example, values {a, b} minus
        // toRemove {b} leaves a, which yields a removal event only if a is still attached to this
        // document; unmatched ids are dropped by mapNotNull.
        return (values - toRemove).map { foreignAttachment ->
            XdBaseAttachment.findManyByExternalIdForCurrentIntegration(foreignAttachment.id) intersect attachments
        }.mapNotNull { attachment ->
            attachment.firstOrNull()?.let { RemoveEntityEventHandler(timestamp, author, target = it) }
        }
    }

    /**
     * Holds the temp file with the downloaded content, the number of bytes copied into it, and the
     * metadata returned with the download.
     */
    private data class FileWithSize(val file: File, val size: Long, val metaData: AttachmentMetaData?)
}
