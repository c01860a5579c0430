/*
 * Serves one saved backup file as a download after checking that the caller may read the backup
 * settings. A request passes three gates in order: a read-permission check inside a transaction, a
 * check that a backup status exists and no backup is running, and a lookup of the requested name
 * among that status's saved entries. Only a name found there is joined to the resolved backup
 * folder and streamed back as an attachment; anything else ends in 404 or 400.
 */
package jetbrains.jetpass.hosted.rest

import java.io.File
import java.io.FileInputStream

import javax.servlet.ServletContext
import javax.servlet.http.HttpServletResponse
import javax.ws.rs.BadRequestException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response
import javax.ws.rs.core.StreamingOutput

import jetbrains.jetpass.dao.dnq.api.JetPassDAOContainer
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.persistence.dnq.XdRoots

import org.apache.commons.io.IOUtils

@Path("settings/backup/files")
@OAuth
class DownloadBackupsResource {

    private val daoContainer: JetPassDAOContainer by SpringUtils.bean()

    @GET
    @Path("{fileName}/content")
    fun download(@PathParam("fileName") fileName: String,
                 @Context response: HttpServletResponse,
                 @Context servletContext: ServletContext): Response? {
        val settingsDAO = daoContainer.jetPassSettingsDAO
        val settings = settingsDAO.backupSettings
        // Users who cannot read the backup settings get a 404 instead of the file
        legacyTransactional {
            if (!settingsDAO.security.canRead(XdRoots.backupSettings)) {
                throw NotFoundException()
            }
        }
        val status = settings.status ?: return Response.status(Response.Status.NOT_FOUND).build()
        // The comparison with true treats a null flag the same as false, so only a definite
        // in-progress backup is refused.
        if (status.isInProgress == true) {
            throw BadRequestException("Backup is in progress")
        }

        // The path is built from the matching saved entry's name, so a name that is not listed
        // gets 404 and never reaches the file system.
        val backupFileName = status.savedData?.find { fileName == it.name }?.name
        if (backupFileName != null) {
            val backupFile = File(File(settingsDAO.backupSettings.resolvedBackupFolder!!), backupFileName)
            servletContext.getMimeType(backupFileName)?.let { response.contentType = it }

            // The file is opened only when the body is written and is closed by use afterwards;
            // copyLarge copies streams longer than 2 GB.
            val output = StreamingOutput { out -> FileInputStream(backupFile).use { IOUtils.copyLarge(it, out) } }

            // When the servlet context has no MIME mapping for the name, the content-type header
            // falls back to application/octet-stream.
            return Response.ok(output)
                    .header("content-disposition", "attachment; filename = $backupFileName")
                    .header("content-type", servletContext.getMimeType(backupFileName) ?: "application/octet-stream")
                    .build()
        } else {
            return Response.status(Response.Status.NOT_FOUND).build()
        }

    }
}
