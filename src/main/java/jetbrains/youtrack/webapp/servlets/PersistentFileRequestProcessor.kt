/*
 * Serves stored files by id and decides whether a request may read one. Both processRequest and
 * mayReadPersistentFile look the file up through persistentFile, which turns the "file" parameter
 * into a stored-file entity or null. The security processor asks mayReadPersistentFile first. This
 * processor then copies the type, name and bytes in a read-only transaction and writes them to the
 * response after it ends.
 */
package jetbrains.youtrack.webapp.servlets

import java.util.Collections
import javax.servlet.http.HttpServletResponse
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.mps.webr.runtime.constants.UrlConstants
import jetbrains.mps.webr.runtime.requestProcessor.ResponseFactory
import jetbrains.mps.webr.runtime.url.RequestUri
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.core.legacy.transactionalReadonly
import jetbrains.youtrack.core.persistent.XdPersistentFile
import jetbrains.youtrack.security.MalformedSignatureException
import jetbrains.youtrack.security.entitySigningService
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.toXd
import webr.framework.controller.BaseApplication
import webr.framework.controller.requestProcessor.RequestProcessor
import webr.framework.runtime.response.ResponseAction

/**
 * Serves the stored files at the addresses PersistentFileService gives (`/_persistent/<name>?file=<id>&c=<secret>`),
 * once the security processor has let the request through ([mayReadPersistentFile]).
 */
class PersistentFileRequestProcessor : RequestProcessor {
    /**
     * Only the first path element is compared with the persistent-file constant, ignoring case.
     */
    override fun isApplicable(requestUri: RequestUri) = UrlConstants.PERSISTENT_FILE.equals(requestUri.getElement(0), ignoreCase = true)

    /**
     * No ordering against other processors is declared.
     */
    override fun getDependentRequestProcessors(): Map<RequestProcessor, String> = Collections.emptyMap()

    override fun processRequest(requestUri: RequestUri): ResponseAction {
        val fileId = BaseApplication.getRequest().getParameter("file")
        val found = transactionalReadonly {
            // The content is read fully into memory inside the transaction, so the response action
            // below never touches the entity.
            persistentFile(fileId)?.let { file -> Triple(file.mimeType, file.fileName, file.withContent { it.readBytes() }) }
        }
        // A null result means the id was absent or named no stored file, and the answer is 404.
        val (mimeType, name, bytes) = found ?: return ResponseFactory.getInstance().getNotFoundResponse("No file $fileId")
        // A file whose content reads as null is also answered with 404.
        bytes ?: return ResponseFactory.getInstance().getNotFoundResponse("The file $fileId has no content")
        return object : ResponseAction {
            override fun doAction(response: HttpServletResponse) {
                response.contentType = mimeType ?: "application/octet-stream"
                // Double quotes are removed so the name cannot close the quoted parameter early;
                // for example, a"b.txt is sent as ab.txt.
                response.setHeader("Content-Disposition", "inline; filename=\"${name.replace("\"", "")}\"")
                response.setContentLength(bytes.size)
                response.outputStream.write(bytes)
            }
        }
    }
}

private fun persistentFile(id: String?): XdPersistentFile? = try {
    // A malformed or unknown id that makes these calls throw a RuntimeException gives null through
    // the catch. The as? cast gives null for an entity of another type.
    id?.let { DnqUtils.getCurrentTransientSession().getEntity(PersistentEntityId.toEntityId(it)) }?.toXd<XdEntity>() as? XdPersistentFile
} catch (e: RuntimeException) {
    null
}

/**
 * Whether the request may read the stored file it names: the file exists, its secret is the one given (`c`),
 * and a signed link (`sign`) is one of ours, for this file, and not expired.
 */
fun mayReadPersistentFile(): Boolean {
    val request = BaseApplication.getRequest()
    return transactionalReadonly {
        // A missing file denies access.
        val file = persistentFile(request.getParameter("file")) ?: return@transactionalReadonly false
        val sign = request.getParameter("sign")
        // The secret in c must equal the file's. The sign is optional: without it, the secret
        // alone decides. With it, the parsed entity must be this same file.
        file.secret == request.getParameter("c") && (sign == null || try {
            // The cast is unchecked because the entity type is looked up by the entity's type name
            // at run time.
            @Suppress("UNCHECKED_CAST")
            entitySigningService.parseSign(sign, XdModel.getOrThrow(file.entity.type).entityType as XdEntityType<XdEntity>).entity == file
        } catch (e: MalformedSignatureException) {
            // An unparseable sign denies access instead of failing the request.
            false
        })
    }
}
