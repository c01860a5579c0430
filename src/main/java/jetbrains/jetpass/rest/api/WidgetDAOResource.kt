/*
 * Serves widgets over REST under /widgets: a zip upload preview, a paged list of repository
 * widgets filtered by key, version and latest-only flag, and per-widget access to the stored
 * archive and to single files inside it. Each handler runs inside daoAction or restDAOAction and
 * reaches the widget DAO through a container obtained with a SpringUtils.bean delegate. Per-entity
 * routes live in an inner subresource built from a resolver lambda, so the widget is fetched only
 * when a handler calls resolveEntity. File responses carry an ETag from the archive file hash and
 * a Content-Security-Policy header built from the widget's capabilities.
 */
package jetbrains.jetpass.rest.api

import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.URLConnection

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Consumes
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.EntityTag
import javax.ws.rs.core.Request
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.jetpass.api.widget.Widget
import jetbrains.jetpass.api.widget.WidgetCapability
import jetbrains.jetpass.dao.api.widget.WidgetDAO
import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dao.dnq.api.widget.JetPassWidgetDAO
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.api.resource.restDAOAction
import jetbrains.jetpass.rest.api.resource.asJSONPage
import jetbrains.jetpass.rest.common.sizeLimit.SizeLimited
import jetbrains.jetpass.rest.dto.WidgetJSON
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

@Path("/widgets")
@OAuth
class WidgetDAOResource : MutableDAOResource<Widget, WidgetJSON, WidgetDAO>() {
    private val daoContainer by SpringUtils.bean<JetPassDAOContainer>()

    /**
     * Narrows the WidgetDAO type parameter to JetPassWidgetDAO and is read from the container on
     * every access.
     */
    override val dao: JetPassWidgetDAO
        get() = daoContainer.jetPassWidgetDAO

    @POST
    @Path("/preview")
    @Consumes("application/zip")
    fun preview(@SizeLimited(MAX_ARCHIVE_SIZE) archive: InputStream, @Context request: HttpServletRequest): WidgetJSON {
        return restDAOAction<Widget, WidgetJSON>(request) { daoContainer.jetPassWidgetDAO.previewArchive(archive) }
    }

    @GET
    @Path("/repository")
    @Produces("application/json;charset=UTF-8")
    fun getAllRepositoryWidgets(
        @Context request: HttpServletRequest,
        @Context info: UriInfo,
        @QueryParam("key") key: String?,
        @QueryParam("version") version: String?,
        @QueryParam("latestOnly") latestOnly: Boolean?
    ): Response = daoAction {
        // Field selection is read from the request, with jetPass.defaultTop passed as its default.
        val fieldQuery = RequestFieldQuery(request, jetPass.defaultTop)
        val resourceURI = info.absolutePath
        Response
            .ok(
                dao
                    .getRepositoryWidgets(key, version, latestOnly ?: false)
                    .asJSONPage<Widget, WidgetJSON>(itemsPropertyName, resourceURI, fieldQuery)
            )
            .build()
    }

    /**
     * The key argument is not used; the subresource only keeps the resolver.
     */
    override fun createEntitySubResource(key: String, resolve: () -> Widget): WidgetDAOEntitySubresource =
        WidgetDAOEntitySubresource(resolve)

    @OAuth
    inner class WidgetDAOEntitySubresource(resolve: () -> Widget) : MutableDAOEntitySubresource(resolve) {
        @Path("/archive")
        fun getArchiveSubresource() = object {
            @GET
            @Produces("application/zip")
            @OAuth
            fun getArchive(): InputStream = daoAction {
                daoContainer.jetPassWidgetDAO.getArchive(resolveEntity().id)
            }

            @GET
            @Path("/{filePath:.+}")
            fun getFile(@PathParam("filePath") filePath: String, @Context request: Request): Response = daoAction {
                val fileHash = EntityTag(daoContainer.jetPassWidgetDAO.getFileHashFromArchive(resolveEntity().id, filePath))
                // When the client's validators match the hash, evaluatePreconditions returns a
                // ready builder, typically 304, and the archive file is never read; null means the
                // full body must be sent.
                request.evaluatePreconditions(fileHash)?.build() ?: run {
                    val content = daoContainer.jetPassWidgetDAO.getFileFromArchive(resolveEntity().id, filePath).buffered().readBytes()
                    val mimeType = guessMimeType(filePath, content)
                    setCSP(Response.ok(content, mimeType), resolveEntity()).tag(fileHash).build()
                }
            }
        }

        private fun guessMimeType(fileName: String, content: ByteArray): String {
            // Tries the extension mapping first, then sniffs the bytes, and falls back to
            // application/octet-stream when both return null.
            return guessMimeTypeFromName(fileName) ?: URLConnection.guessContentTypeFromStream(ByteArrayInputStream(content)) ?: "application/octet-stream"
        }

        private fun guessMimeTypeFromName(fileName: String): String? {
            return when {
                // Known extensions are matched before the JDK's name table, e.g. "app.js" gives
                // application/javascript.
                fileName.endsWith(".js") -> "application/javascript"
                fileName.endsWith(".css") -> "text/css"
                fileName.endsWith(".json") -> "application/json"
                fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") -> "image/jpeg"
                fileName.endsWith(".png") -> "image/png"
                fileName.endsWith(".svg") -> "image/svg+xml"
                fileName.endsWith(".webp") -> "image/webp"
                fileName.endsWith(".gif") -> "image/gif"
                else -> URLConnection.guessContentTypeFromName(fileName)
            }
        }

        private fun setCSP(responseBuilder: Response.ResponseBuilder, widget: Widget): Response.ResponseBuilder {
            // Joined with spaces, these give "frame-ancestors 'self'; sandbox allow-scripts
            // allow-pointer-lock allow-downloads", so capability values are appended after
            // allow-downloads; a widget with null capabilities gets just this string.
            val defaultValues = listOf("frame-ancestors 'self';", "sandbox", "allow-scripts", "allow-pointer-lock", "allow-downloads")

            // Unknown capabilities and those without a CSP value are skipped
            val requestedCapabilities = widget.capabilities?.mapNotNull {
                WidgetCapability.fromString(it)?.cspValue
            } ?: emptyList()

            val values = (defaultValues + requestedCapabilities).joinToString(" ")
            return responseBuilder.header("Content-Security-Policy", values)
        }
    }

    companion object {
        /**
         * 10 × 1024 × 1024 = 10,485,760 bytes.
         */
        private const val MAX_ARCHIVE_SIZE = 10L * 1024L * 1024L
    }
}
