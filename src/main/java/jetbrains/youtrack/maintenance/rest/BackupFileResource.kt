/*
 * Streams one backup file for download, authorized through the sign query parameter and not the
 * usual authentication. The signature is parsed to a user, who is set as the temporary principal
 * for the permission check and the streaming, and is always unset afterwards. Encrypted stores
 * send tar.gz files through the encrypted backup bean, and other files are copied raw with an
 * exact length.
 */
package jetbrains.youtrack.maintenance.rest

import java.io.FileInputStream
import java.util.Locale

import javax.servlet.http.HttpServletResponse
import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context

import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.Resource
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.AuthIgnored
import jetbrains.youtrack.maintenance.backup.AsyncEncryptedBackup
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.security.MalformedSignatureException
import jetbrains.youtrack.security.entitySigningService
import jetbrains.charisma.persistent.xdLoggedInUser

import org.apache.commons.io.IOUtils

import webr.framework.controller.BaseApplication

@RestInternal
@Path("admin/backups")
@AuthIgnored
class BackupFileResource : Resource<Entity> {
    @Path("{file}")
    @GET
    @AuthIgnored
    fun getBackup(@Context response: HttpServletResponse, @PathParam("file") file: String?, @QueryParam("sign") sign: String?) {
        // Both parameters are checked before any signature work, so a missing one gives 400 and
        // never 403.
        if (sign == null) throw BadRequestException("Sign parameter is required")
        if (file == null) throw BadRequestException("File parameter is required")
        try {
            // Parsing against XdDatabaseBackupConfig ties the signature to the backup config,
            // which is the same entity that BackupFile signs.
            val user = entitySigningService.parseSign(sign, XdDatabaseBackupConfig).user
            principalManager.setTemporaryServerPrincipal(user.entity)
            try {
                // Called only after the signer is set as the temporary principal.
                assertAccess(file)
                val backupFile = backupFolder.getBackupFile(file) ?: throw NotFoundException("No file by the name $file")
                // The header uses the requested name as given, and assertAccess has already
                // rejected names with path separators.
                response.setHeader("Content-Disposition", "attachment; filename=$file")
                val env = persistentEntityStore.environment
                val key = env.cipherKey
                // Encrypted tar.gz backups are written through the encrypted backup bean
                if (key != null && backupFile.name.endsWith("tar.gz")) {
                    // The bean name is the simple class name with its first letter lowercased, for
                    // example AsyncEncryptedBackup becomes "asyncEncryptedBackup".
                    val backup = ServiceLocator.getBean(AsyncEncryptedBackup::class.java.simpleName.take(1).toLowerCase(Locale.ROOT) +
                            AsyncEncryptedBackup::class.java.simpleName.drop(1)) as AsyncEncryptedBackup
                    // No Content-Length is set here, so the encrypted writer is responsible for
                    // the body.
                    backup.writeBackup(BaseApplication.getRequest(), response, key, env.cipherBasicIV, backupFile)
                } else {
                    // A plain file's size on disk is the body length, so the length can be sent
                    // before copying.
                    response.setHeader("Content-Length", backupFile.length().toString())
                    FileInputStream(backupFile).use { IOUtils.copyLarge(it, response.outputStream) }
                }
            } finally {
                // Runs even when the access check or the streaming throws, so the temporary
                // principal never outlives the request.
                principalManager.unsetTemporaryServerPrincipal()
            }
        } catch(e: MalformedSignatureException) {
            // Only a malformed signature is mapped here, and NotFound or Forbidden errors from
            // inside pass through unchanged.
            throw ForbiddenException("You have no access to the requested resource")
        }
    }

    private fun assertAccess(file: String) {
        if (!xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
            throw ForbiddenException("You have no access to the requested resource")
        // Names containing '/' or '\' get 404, so the lookup cannot reach outside the backup
        // folder.
        if (file.indexOf('/') >= 0 || file.indexOf('\\') >= 0) throw NotFoundException("No file by the name $file")
    }
}
