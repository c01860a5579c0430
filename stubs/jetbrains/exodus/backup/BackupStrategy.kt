// Stand-in written for this program: what a backupable puts into a backup, with hooks run before
// and after the files are read.
package jetbrains.exodus.backup

abstract class BackupStrategy {
    open fun beforeBackup() {}

    abstract fun getContents(): Iterable<VirtualFileDescriptor>

    open fun afterBackup() {}

    /** True to stop the backup before the next file. */
    open fun isInterrupted(): Boolean = false
}
