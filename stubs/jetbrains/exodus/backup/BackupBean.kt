// Stand-in written for this program: several backupables backed up into one archive.
package jetbrains.exodus.backup

open class BackupBean(private val targets: List<Backupable>) : Backupable {

    /** True to write a zip archive, false for a gzipped tar. */
    var backupToZip: Boolean = false

    override fun getBackupStrategy(): BackupStrategy {
        val strategies = targets.map { it.getBackupStrategy() }
        return object : BackupStrategy() {
            override fun beforeBackup() = strategies.forEach { it.beforeBackup() }

            override fun getContents(): Iterable<VirtualFileDescriptor> = strategies.flatMap { it.getContents() }

            override fun afterBackup() = strategies.forEach { it.afterBackup() }

            override fun isInterrupted(): Boolean = strategies.any { it.isInterrupted() }
        }
    }
}
