/*
 * Serves log files to administrators as one zip download. getLog checks permission and the
 * requested name. It then resolves the name either to a whole LogFile bundle, matched
 * case-insensitively on the enum name, or to the individual files with exactly that name. The
 * files are zipped into a temporary file, which is then streamed to the response with its length.
 * The request runs in async mode with a configurable timeout. The finally block deletes the
 * temporary file and completes the async context whether or not writing succeeded.
 */
package jetbrains.youtrack.maintenance.rest

import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context

import jetbrains.charisma.main.isEmpty
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.youtrack.api.misc.LogFile
import jetbrains.youtrack.api.misc.logFileService
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.misc.FileUtil

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.io.IOUtils

@RestInternal
@Path("admin")
class LogFileResource : Resource<Entity> {

    /**
     * Timeout in milliseconds, read from a system property; Long.getLong falls back to 600000 (10
     * minutes) when the property is unset or not a valid number.
     */
    private val logFileTimeout = java.lang.Long.getLong("jetbrains.youtrack.maintenance.logfile.timeout", 10 /* min */ * 60 * 1000)

    @GET
    @Path("logs/{file}")
    fun getLog(@Context response: HttpServletResponse,
               @Context request: HttpServletRequest,
               @PathParam("file") file: String) {
        // Runs before any lookup, so a caller without permission gets 403 whatever name they send.
        assertAccess(file)
        // A bundle match takes precedence: when the name equals an enum constant ignoring case,
        // that bundle's files are used and the exact-name filter is not tried.
        val bundle = LogFile.values().firstOrNull { it.name.equals(file, true) }
        val requestedFiles = bundle?.let { logFileService.getLogFiles(it) }
                ?: logFileService.getLogFiles().filter { it.name == file }
        if (requestedFiles.isEmpty()) {
            throw NotFoundException("No file by the name $file")
        }
        // Async mode is started so the longer timeout applies while the archive is built and sent;
        // it is completed once the archive is sent.
        val asyncContext = request.startAsync()
        asyncContext.timeout = logFileTimeout

        // deleteOnExit is a fallback in case the explicit delete at the end does not succeed.
        val outputFile = FileUtil.createTempFile(file, "zip")
        outputFile.deleteOnExit()
        try {
            ZipArchiveOutputStream(outputFile).use { output ->
                requestedFiles.forEach {
                    it.inputStream().use { input ->
                        val entry = ZipArchiveEntry(it.name)
                        entry.size = it.length()
                        output.putArchiveEntry(entry)
                        IOUtils.copyLarge(input, output)
                        output.closeArchiveEntry()
                    }
                }
            }
            response.setHeader("Content-Disposition", "attachment; filename=\"import_log.zip\"")
            // The length is exact because the whole archive is written to disk before any byte is
            // sent to the client.
            response.setContentLengthLong(outputFile.length())
            response.contentType = "application/zip"
            outputFile.inputStream().use { IOUtils.copy(it, response.outputStream) }
        } finally {
            outputFile.delete()
            asyncContext.complete()
        }
    }

    /**
     * Throws 403 when the user lacks ADMIN_READ_APP and 404 when the name contains a path
     * separator.
     */
    private fun assertAccess(file: String) {
        if (!xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)) {
            throw ForbiddenException("You have no access to the requested resource")
        }
        // Rejecting both separators keeps the name a single path segment, so it can only match a
        // bundle name or a listed file name.
        if (file.indexOf('/') >= 0 || file.indexOf('\\') >= 0) {
            throw NotFoundException("No file by the name $file")
        }
    }
}
