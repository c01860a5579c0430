/*
 * Stores one set of backup settings and turns them into queued backup jobs. The folder is stored
 * raw and read back with a default when unset. It is resolved against the persistent store through
 * the shared folder constraint. backup gathers the entity store, the conf folder and any external
 * backupables, picks old archives to delete, and queues all of it through BackupUserJob;
 * listBackups supplies those archives.
 */
package jetbrains.jetpass.userManagement.persistence.dnq

import mu.KotlinLogging
import java.io.File
import java.io.IOException
import jetbrains.exodus.backup.BackupBean
import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.entitystore.Entity
import jetbrains.jetpass.api.settings.BackupSettings
import jetbrains.jetpass.userManagement.persistence.backup.BackupUserJob
import jetbrains.jetpass.userManagement.persistence.backup.FolderBackupStrategy
import jetbrains.jetpass.userManagement.persistence.backup.PrefixBackupableDecorator
import kotlinx.dnq.simple.min
import kotlinx.dnq.xdIntProp
import kotlinx.dnq.xdStringProp
import org.apache.commons.io.FileUtils
import org.apache.commons.io.filefilter.AndFileFilter
import org.apache.commons.io.filefilter.HiddenFileFilter
import org.apache.commons.io.filefilter.IOFileFilter
import org.apache.commons.io.filefilter.PrefixFileFilter
import org.apache.commons.io.filefilter.SuffixFileFilter

class XdBackupSettings(entity: Entity) : XdSettings(entity, TYPE) {

    companion object : XdSingletonSettingsEntityType<XdBackupSettings>("ApplicationBackupSettings") {
        override val TYPE = "backup"
        val DEFAULT_BACKUP_FOLDER = "\${user.home}/.jetpass/backup"
        val HUB_BACKUP_FOLDER_NAME = "hub"
        val CONF_FOLDER_NAME = "conf"
        val folderConstraint = FolderConstraint(XdBackupSettings.Companion)

        /**
         * True while BackupUserJob.get() returns a job, so it reflects the job holder, not a
         * stored field.
         */
        fun isInProgress() = BackupUserJob.get() != null
    }

    var _backupFolder by xdStringProp(dbName = "backupFolder")
    var namePrefix by xdStringProp()
    var archiveType by xdStringProp { archiveType() }
    var cronExpression by xdStringProp { cron() }
    /**
     * The number of backups to keep, != 0 enables cleanup
     */
    var countToKeep by xdIntProp { min(0) }

    /**
     * Canonical path of the configured or default folder; an IOException is logged and turned into
     * null.
     */
    fun getResolvedBackupFolder() : String? {
        return try {
            folderConstraint.getFolder(backupFolder, storeContainer.store.persistentStore).canonicalPath
        } catch (ex: IOException) {
            logger.warn(ex) { "Cannot resolve backup folder" }
            null
        }
    }
    var backupFolder: String
        get() = _backupFolder ?: DEFAULT_BACKUP_FOLDER
        set(value) {
            // The constraint check runs before the raw property is written.
            folderConstraint.check(this, XdBackupSettings::_backupFolder, value, storeContainer.store.persistentStore)
            _backupFolder = value
        }

    override fun reset() {
        namePrefix = "hub-backup-"
        archiveType = BackupSettings.ArchiveType.TAR_GZ.getName()
        // Clearing the raw value makes the getter return the default folder.
        _backupFolder = null
        cronExpression = null
        countToKeep = 0
    }

    fun backup(targetVersion : String?) {
        val confDirectoryPath = jetPass.confDirectoryPath
        val list = ArrayList<Backupable>(2)
        val store = persistentEntityStore
        // A target version starting with 1.0 gets the store unwrapped; any other or null version
        // gets it under the hub prefix.
        if (targetVersion != null && targetVersion.startsWith("1.0")) {
            list.add(store)
        } else {
            list.add(PrefixBackupableDecorator(HUB_BACKUP_FOLDER_NAME, store))
        }
        if (confDirectoryPath != null && confDirectoryPath.isNotEmpty()) {
            list.add(FolderBackupStrategy(CONF_FOLDER_NAME, File(confDirectoryPath)))
        }
        list.addAll(externalBackupables)
        // Sorted oldest first, the newest countToKeep - 1 survive, so with the new archive
        // countToKeep remain: to keep 3 of 5 existing, the 3 oldest go; to keep 1, every existing
        // one goes.
        val filesToRemoveAfterBackup: List<File> = if (countToKeep > 0) {
            listBackups().sortedBy { it.lastModified() }.dropLast(countToKeep - 1)
        } else {
            emptyList()
        }
        // The zip flag is true only when the stored archive type resolves to ZIP.
        BackupUserJob.queue(
                BackupBean(list),
                folderConstraint.getOrCreateFolder(backupFolder, store),
                namePrefix,
                BackupSettings.ArchiveType.getType(archiveType) == BackupSettings.ArchiveType.ZIP,
                filesToRemoveAfterBackup
        )
    }

    fun listBackups() : List<File> {
        val f = folderConstraint.getFolder(backupFolder, storeContainer.store.persistentStore)
        return if (f.exists()) {
            val suffixes = BackupSettings.ArchiveType.values().map { it.getName() }
            val filters = listOf<IOFileFilter>(HiddenFileFilter.VISIBLE, PrefixFileFilter(namePrefix), SuffixFileFilter(suffixes))
            // A null directory filter limits the search to the folder's top level; matches are
            // visible files with namePrefix and an archive-type suffix.
            FileUtils.listFiles(f, AndFileFilter(filters), null)?.asSequence()?.filterIsInstance<File>()?.toList() ?: emptyList()
        } else {
            emptyList()
        }
    }
}

private val logger = KotlinLogging.logger {}
