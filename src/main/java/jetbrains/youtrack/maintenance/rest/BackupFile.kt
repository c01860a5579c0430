/*
 * REST view of one backup file on disk, identified and compared only by file name. Size and
 * modification time are read once, when the object is built, and the download link carries a
 * signature for the logged-in user.
 */
package jetbrains.youtrack.maintenance.rest

import com.fasterxml.jackson.annotation.JsonIgnore

import java.io.File

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.security.SignatureDuration
import jetbrains.youtrack.security.entitySigningService

@RestPublic
open class BackupFile(@get:JsonIgnore val file: File, @RestInternal val error: String?) : Entity() {
    /**
     * A name, size and date taken at construction do not change if the file changes later.
     */
    val name = file.name
    val size = file.length()
    val creationDate: Long = file.lastModified()
    /**
     * Points at the BackupFileResource download path and is signed for the current user with WEB
     * duration, so each new BackupFile gets a fresh signature.
     */
    val link = "api/admin/backups/" + file.name + "?sign=" +
            entitySigningService.newSign(xdLoggedInUser, XdDatabaseBackupConfig.get(), SignatureDuration.WEB)

    /**
     * The id is the bare file name, which is also what the download and delete paths use.
     */
    override val id: String
        get() = file.name

    /**
     * Two objects with the same name are equal even if their paths, sizes or errors differ.
     */
    override fun equals(other: Any?): Boolean {
        if (other is BackupFile) {
            return name == other.name
        }
        return false
    }

    override fun hashCode(): Int = name.hashCode()

    /**
     * Reading needs ADMIN_READ_APP.
     */
    override fun canAccess(): Boolean {
        return xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
    }
}
