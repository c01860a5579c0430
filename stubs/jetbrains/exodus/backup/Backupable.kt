// Stand-in written for this program: something that can be backed up.
package jetbrains.exodus.backup

interface Backupable {
    fun getBackupStrategy(): BackupStrategy
}
