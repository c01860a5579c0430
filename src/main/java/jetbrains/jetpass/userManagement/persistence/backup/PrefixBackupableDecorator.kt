/*
 * Wraps another Backupable so that its files land under one folder of the archive: each strategy
 * step passes through unchanged, and only the paths of the contents are rewritten.
 */
package jetbrains.jetpass.userManagement.persistence.backup

import jetbrains.exodus.backup.BackupStrategy
import jetbrains.exodus.backup.Backupable
import jetbrains.exodus.backup.VirtualFileDescriptor
import java.io.InputStream

/** Puts what [decorated] backs up under the folder [prefix] of the archive. */
class PrefixBackupableDecorator(private val prefix: String, private val decorated: Backupable) : Backupable {
    override fun getBackupStrategy(): BackupStrategy {
        val strategy = decorated.getBackupStrategy()
        return object : BackupStrategy() {
            override fun beforeBackup() = strategy.beforeBackup()
            override fun getContents(): Iterable<VirtualFileDescriptor> = strategy.getContents().map { prefixed(it) }
            override fun afterBackup() = strategy.afterBackup()
            override fun isInterrupted() = strategy.isInterrupted()
        }
    }

    /**
     * An empty path means the archive root, so it becomes the prefix alone: prefix "conf" turns
     * path "a/b" into "conf/a/b" and path "" into "conf". Size, time and content are read from the
     * wrapped descriptor on each access.
     */
    private fun prefixed(file: VirtualFileDescriptor): VirtualFileDescriptor =
        object : VirtualFileDescriptor(if (file.path.isEmpty()) prefix else "$prefix/${file.path}", file.name) {
            override val fileSize: Long get() = file.fileSize
            override val timeStamp: Long get() = file.timeStamp
            override fun getInputStream(): InputStream = file.getInputStream()
        }
}
