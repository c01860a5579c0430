/*
 * Runs a backup of a BackupBean as a queued user job under the fixed ID "backup": queue hands a
 * new job to the UserJobProcessor bean, and get looks it up by that ID. execute wraps the target's
 * backup strategy so that cancelling the job interrupts the archiving. It then writes the archive,
 * and deletes only that archive if the job was cancelled. Older files are removed only after a
 * finished backup.
 */
package jetbrains.jetpass.userManagement.persistence.backup

import jetbrains.exodus.backup.BackupBean
import jetbrains.exodus.backup.BackupStrategy
import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.backup.VirtualFileDescriptor
import jetbrains.exodus.util.CompressBackupUtil
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.jetpass.userManagement.userJob.UserJob
import jetbrains.jetpass.userManagement.userJob.UserJobProcessor
import java.io.File
import mu.KLogging

/**
 * Writes a backup archive of [target] into [folder], named [namePrefix] and the time, then removes
 * the older archives in [filesToRemove]. One backup runs at a time.
 */
class BackupUserJob(
    private val target: BackupBean,
    private val folder: File,
    private val namePrefix: String?,
    private val zip: Boolean,
    private val filesToRemove: List<File>
) : UserJob(ID) {

    override fun execute() {
        target.backupToZip = zip
        val name = namePrefix.orEmpty() + if (zip) CompressBackupUtil.getTimeStampedZipFileName() else CompressBackupUtil.getTimeStampedTarGzFileName()
        // Each step passes through to the target's strategy, except that the backup also counts as
        // interrupted once this job is cancelled, so a cancel stops the archiving midway.
        val cancellable = object : Backupable {
            override fun getBackupStrategy(): BackupStrategy {
                val strategy = target.getBackupStrategy()
                return object : BackupStrategy() {
                    override fun beforeBackup() = strategy.beforeBackup()
                    override fun getContents(): Iterable<VirtualFileDescriptor> = strategy.getContents()
                    override fun afterBackup() = strategy.afterBackup()
                    override fun isInterrupted() = isCancelled || strategy.isInterrupted()
                }
            }
        }
        val archive = CompressBackupUtil.backup(cancellable, File(folder, name), zip)
        // A cancelled run can leave a partial archive, so it is deleted and the method returns
        // before the old backups are touched, which keeps them.
        if (isCancelled) {
            archive.delete()
            logger.info { "Backup $name cancelled" }
            return
        }
        logger.info { "Backup written to $archive" }
        // A file that can't be deleted is only logged, and the remaining files are still tried.
        filesToRemove.forEach { if (!it.delete()) logger.warn { "Can't remove old backup $it" } }
    }

    companion object : KLogging() {
        const val ID = "backup"

        private val userJobProcessor by SpringUtils.bean<UserJobProcessor>()

        /** The backup that is queued or runs, null if none. */
        fun get(): BackupUserJob? = userJobProcessor.getUserJob(ID) as BackupUserJob?

        fun queue(target: BackupBean, folder: File, namePrefix: String?, zip: Boolean, filesToRemove: List<File>) =
            userJobProcessor.queueUserJob(BackupUserJob(target, folder, namePrefix, zip, filesToRemove))
    }
}
