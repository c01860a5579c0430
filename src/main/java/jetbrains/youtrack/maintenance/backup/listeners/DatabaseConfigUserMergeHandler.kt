/*
 * Keeps the backup configuration's set of notified users consistent when accounts are merged or
 * deleted.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.youtrack.api.user.UserMergeHandler
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import kotlinx.dnq.query.contains
import org.springframework.stereotype.Service

@Service
class DatabaseConfigUserMergeHandler : UserMergeHandler {
    override val priority: Int = 10000

    override fun userMerged(from: XdUser, into: XdUser) {
        val backupConfig = XdDatabaseBackupConfig.get()

        // Users outside the set are left alone. A notified user merged into a guest just loses the
        // entry.
        if (from in backupConfig.notifiedUsers) {
            backupConfig.notifiedUsers.remove(from)
            //don't notify guest users
            if (!into.isGuest) {
                backupConfig.notifiedUsers.add(into)
            }
        }
    }

    /**
     * The successor does not inherit the notification.
     */
    override fun userDeleted(deleted: XdUser, successor: XdUser) {
        XdDatabaseBackupConfig.get().notifiedUsers.remove(deleted)
    }
}
