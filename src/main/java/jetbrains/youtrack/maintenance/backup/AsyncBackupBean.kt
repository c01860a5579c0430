/*
 * Runs one database backup at a time on a background daemon thread. asyncBackup claims the running
 * flag and queues the job. The job picks the next file in a transaction, writes the archive
 * through CancellableBackupBean and rotates old backups. A failure is stored as an error on the
 * backup config. The flag is released in finally whatever the outcome.
 */
package jetbrains.youtrack.maintenance.backup

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import javax.annotation.PreDestroy
import jetbrains.exodus.util.CompressBackupUtil
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.maintenance.backupFolder
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupError
import mu.KLogging
import org.springframework.stereotype.Component

/**
 * Makes a database backup on demand, in the background; one at a time.
 */
@Component("asyncBackupBean")
class AsyncBackupBean(private val backupBean: CancellableBackupBean) {
    companion object : KLogging()

    private val running = AtomicBoolean(false)

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "Database backup").apply { isDaemon = true }
    }

    /**
     * Also true while a backup started elsewhere through the same bean runs, since
     * backupStartTicks is set for every run.
     */
    val backupInProgress: Boolean
        get() = running.get() || backupBean.backupStartTicks > 0

    fun asyncBackup() {
        // Only the caller that flips false to true starts a backup; concurrent callers log and
        // return.
        if (!running.compareAndSet(false, true)) {
            logger.info { "A database backup is already in progress" }
            return
        }
        executor.execute {
            try {
                // If no file can be chosen, no error record is written, but finally still releases
                // the flag.
                val backupFile = transactional { backupFolder.getNextBackupFile() }
                try {
                    CompressBackupUtil.backup(backupBean, backupFile, backupBean.backupToZip)
                    // Rotation happens only after a successful archive.
                    backupFolder.rotateBackups()
                } catch (t: Throwable) {
                    logger.error(t) { "Database backup failed" }
                    // The job thread has no transaction of its own, so the error is saved in a new
                    // one.
                    transactional { XdDatabaseBackupConfig.get().errors.add(XdDatabaseBackupError.new(backupFile, t)) }
                }
            } finally {
                running.set(false)
            }
        }
    }

    @PreDestroy
    fun shutdown() {
        // Interrupts a running backup and drops queued ones; the thread is a daemon, so it never
        // keeps the JVM alive.
        executor.shutdownNow()
    }
}
