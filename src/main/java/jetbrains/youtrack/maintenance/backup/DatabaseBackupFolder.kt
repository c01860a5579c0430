/*
 * Finds the backup folder from the stored config, falling back to a relative "backup" folder, and
 * uses it to name new archives, list readable backups, delete and rotate them, and report free
 * space and the latest error. Each listing call reads the folder again through doListBackupFiles,
 * which resolves the root and creates it when it is missing. getBackupFile, listBackupFiles,
 * deleteBackup and rotation build on that listing. rotateBackups reads the keep count inside a
 * transaction, then deletes every backup after the newest N by modification time.
 */
package jetbrains.youtrack.maintenance.backup

import java.io.File

import jetbrains.charisma.main.isEmpty
import jetbrains.exodus.util.CompressBackupUtil
import jetbrains.youtrack.core.isYoutrackHosted
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupError

import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.sortedBy

import org.apache.commons.io.FileUtils
import org.apache.commons.io.filefilter.AbstractFileFilter
import org.apache.commons.io.filefilter.AndFileFilter
import org.apache.commons.io.filefilter.CanReadFileFilter
import org.apache.commons.io.filefilter.SuffixFileFilter
import org.springframework.stereotype.Service
import org.springframework.util.SystemPropertyUtils

@Service("backupFolder")
class DatabaseBackupFolder {

    /**
     * Folder for backups on the file system; created if it does not exist yet.
     */
    fun getRootBackupFolder(): File {
        val savedLocation = XdDatabaseBackupConfig.get().backupLocation
        // Placeholders such as ${...} in the saved location are resolved from system properties; a
        // null or empty location gives the relative folder "backup".
        val backupDir = if (savedLocation != null && !savedLocation.isEmpty()) SystemPropertyUtils.resolvePlaceholders(savedLocation) else "backup"
        val result = File(backupDir)
        // Creating the folder here gives the listing and free-space queries an existing directory
        // to read.
        if (!result.exists()) {
            result.mkdirs()
        }
        return result
    }

    fun getNextBackupFile(): File {
        // The zipArhive flag picks a timestamped zip name or a tar.gz name; the file itself is not
        // created here.
        return if (XdDatabaseBackupConfig.get().zipArhive) File(getRootBackupFolder(), CompressBackupUtil.getTimeStampedZipFileName())
        else File(getRootBackupFolder(), CompressBackupUtil.getTimeStampedTarGzFileName())
    }


    /**
     * Matches the exact file name among readable backups in the root folder; returns null when
     * nothing matches.
     */
    fun getBackupFile(name: String): File? = doListBackupFiles().firstOrNull {
        it.name == name
    }

    /**
     * Newest first, which getLastError and rotation rely on.
     */
    fun listBackupFiles(): Iterable<File> = doListBackupFiles().sortedByDescending {
        it.lastModified()
    }

    private fun doListBackupFiles(): Iterable<File> {
        val backupDirectory = getRootBackupFolder()
        // A file is listed only when it ends with one of the configured formats and can be read.
        val files1 = FileUtils.listFiles(backupDirectory,
                AndFileFilter(
                        SuffixFileFilter(XdDatabaseBackupConfig.FILE_FORMATS),
                        CanReadFileFilter.CAN_READ),
                // only descend into the backup folder itself
                object : AbstractFileFilter() {
                    override fun accept(file: File): Boolean {
                        return file.parent == backupDirectory.absolutePath
                    }
                })
        val fileList = ArrayList<File>()
        fileList.addAll(files1)

        return files1
    }

    fun deleteBackup(name: String): Boolean {
        val fileToRemove = getBackupFile(name)
        // A missing backup returns false, and so does a SecurityException from delete.
        return try {
            if (fileToRemove != null) {
                fileToRemove.delete()
            } else {
                false
            }
        } catch (e: SecurityException) {
            false
        }
    }

    fun getAvailableBytes(): Long {
        val backupDirectory = getRootBackupFolder()
        backupDirectory.mkdirs()
        // Free bytes usable on the partition that holds the backup folder.
        return backupDirectory.usableSpace
    }

    fun getLastError(): XdDatabaseBackupError? {
        val backupFiles = listBackupFiles()
        if (backupFiles.isEmpty()) {
            return null
        }
        // Because the list is sorted newest first, the first entry holds the latest backup time.
        val lastBackupDate = backupFiles.first().lastModified()
        // Keeps only errors dated after that backup, sorts them by date with ascending set to
        // false, and returns the newest one, or null if there are none.
        return XdDatabaseBackupConfig.get().errors.filter { error ->
            error.date gt lastBackupDate
        }.sortedBy(XdDatabaseBackupError::date, false).firstOrNull()
    }

    fun rotateBackups() {
        val backupsToKeep = transactional {
            when {
                // Hosted instances always keep exactly one backup; other installations use the
                // configured count.
                isYoutrackHosted() -> 1
                else -> XdDatabaseBackupConfig.get().backupCountToKeep
            }
        }
        // A keep count of zero or less turns rotation off.
        if (backupsToKeep > 0) rotateBackups(backupsToKeep)
    }

    // keeps the newest backups and deletes the older ones
    private fun rotateBackups(backupsToKeep: Int) {
        transactional {
            // With 5 backups and backupsToKeep = 3, the two oldest by modification time are
            // deleted.
            listBackupFiles().asSequence().drop(backupsToKeep).forEach {
                deleteBackup(it.name)
            }
        }
    }
}
