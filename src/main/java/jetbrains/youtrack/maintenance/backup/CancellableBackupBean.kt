/*
 * Wraps the parent's backup strategy to record when a run starts and ends and to let it be
 * cancelled. cancelBackup raises a flag that the wrapped strategy reports through isInterrupted.
 * backupStartTicks is 0 outside a run and is read by AsyncBackupBean.backupInProgress.
 */
package jetbrains.youtrack.maintenance.backup

import jetbrains.exodus.backup.BackupBean
import jetbrains.exodus.backup.BackupStrategy
import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.backup.VirtualFileDescriptor
import org.springframework.beans.factory.ObjectProvider
import org.springframework.stereotype.Component
import kotlin.streams.toList

/**
 * Backs up every backupable of the application into one archive; a running backup can be
 * cancelled, and it tells when it started.
 */
@Component("backupBean")
class CancellableBackupBean(targets: ObjectProvider<Backupable>) : BackupBean(targets.orderedStream().toList()) {
    var backupPath: String? = null

    var backupNamePrefix: String? = null

    /**
     * When the running backup started, 0 while none runs.
     */
    @Volatile
    final var backupStartTicks: Long = 0
        private set

    @Volatile
    final var isCancelled: Boolean = false
        private set

    fun cancelBackup() {
        // A cancel with no backup running is ignored.
        if (backupStartTicks > 0) {
            isCancelled = true
        }
    }

    override fun getBackupStrategy(): BackupStrategy {
        val strategy = super.getBackupStrategy()
        return object : BackupStrategy() {
            override fun beforeBackup() {
                // Cleared at the start so an earlier cancel cannot stop this run.
                isCancelled = false
                backupStartTicks = System.currentTimeMillis()
                strategy.beforeBackup()
            }

            override fun getContents(): Iterable<VirtualFileDescriptor> = strategy.getContents()

            override fun afterBackup() {
                try {
                    strategy.afterBackup()
                } finally {
                    // Reset in finally so backupStartTicks returns to 0 even when afterBackup
                    // throws.
                    backupStartTicks = 0
                }
            }

            // The run stops on our cancel flag or on the wrapped strategy's own interruption.
            override fun isInterrupted(): Boolean = isCancelled || strategy.isInterrupted()
        }
    }
}
