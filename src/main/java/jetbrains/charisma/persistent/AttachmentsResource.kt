/*
 * Subclasses supply the wrapper type and how an attachment is created and attached to the parent.
 * Upload checks update access, then creates, attaches and wraps one attachment per file part. Zip
 * lists the readable attachments first, then writes them into one archive as the response is sent.
 */
package jetbrains.charisma.persistent

import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Consumes
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.HttpHeaders
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput
import jetbrains.exodus.entitystore.Entity
import jetbrains.gap.resource.metadata.MetaData
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.resource.XodusChildEntitySequenceResource
import jetbrains.youtrack.persistent.XdBaseAttachment
import kotlin.reflect.KProperty1
import kotlinx.dnq.toXd
import org.apache.commons.fileupload.disk.DiskFileItem
import org.apache.commons.fileupload.disk.DiskFileItemFactory
import org.apache.commons.fileupload.servlet.ServletFileUpload

/**
 * The attachments of an entity: the files of a multipart upload become new attachments of the parent,
 * and all of them can be downloaded as one zip archive.
 */
@Produces(MediaType.APPLICATION_JSON)
abstract class AttachmentsResource<ParentType : DatabaseEntity, Type : DatabaseEntity>(
        parent: ParentType,
        property: KProperty1<ParentType, Collection<Type>>,
        meta: MetaData<ParentType, Collection<Type>>,
        targetType: Class<out Type>
) : XodusChildEntitySequenceResource<ParentType, Type>(parent, property, meta, targetType) {

    /**
     * The REST type that each new attachment is wrapped as in the upload response.
     */
    abstract val clazz: Class<Type>

    /**
     * Archive name without extension: by default a parent with id "2-5" downloads as "2-5.zip".
     */
    open val zipFileName: String get() = parent.id

    abstract fun addAttachment(attachment: Entity)

    abstract fun createXdAttachment(fileItem: DiskFileItem, init: (XdBaseAttachment.() -> Unit)?): XdBaseAttachment

    @POST
    @Consumes(MediaType.MULTIPART_FORM_DATA)
    fun upload(@Context request: HttpServletRequest): List<Type> {
        // Runs before the request body is parsed.
        assertUpdateAccess()
        // Parts that are plain form fields are dropped, so only uploaded files become attachments,
        // in the order they were sent.
        return ServletFileUpload(DiskFileItemFactory()).parseRequest(request)
                .filter { !it.isFormField }
                .map { fileItem ->
                    val xdAttachment = createXdAttachment(fileItem as DiskFileItem, null)
                    addAttachment(xdAttachment.entity)
                    XodusDatabase.wrap(clazz, xdAttachment.entity)
                }
    }

    @GET
    @Path("zip")
    @Produces("application/zip")
    fun zip(): Response {
        // Only attachments that pass canAccess go into the archive; the list is built here, before
        // the stream is written.
        val files = filterAll().filter { it.canAccess() }.map { it.entity.toXd<XdBaseAttachment>() }.toList()
        val output = StreamingOutput { out ->
            ZipOutputStream(out).use { zip ->
                val usedNames = HashSet<String>()
                files.forEach { file ->
                    val name = file.fileName
                    var entryName = name
                    var n = 1
                    // Repeated names get a counter prefix: three files named "a.txt" become
                    // "a.txt", "1_a.txt" and "2_a.txt", because n restarts at 1 for each file and
                    // skips names already used.
                    while (!usedNames.add(entryName)) entryName = "${n++}_$name"
                    zip.putNextEntry(ZipEntry(entryName))
                    // An attachment with no content gives an empty entry.
                    file.content?.use { it.copyTo(zip) }
                    zip.closeEntry()
                }
            }
        }
        // The archive is only written when the container streams the response body.
        return Response.ok(output)
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=\"$zipFileName.zip\"")
                .build()
    }
}
