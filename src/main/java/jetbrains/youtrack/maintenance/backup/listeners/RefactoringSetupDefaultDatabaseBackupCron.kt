/*
 * One-time refactoring that gives an existing backup configuration a daily 09:00 cron schedule
 * when none is stored.
 */
package jetbrains.youtrack.maintenance.backup.listeners

import jetbrains.youtrack.persistent.backup.XdDatabaseBackupConfig
import jetbrains.youtrack.refactoring.XdRefactoring
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.util.getDBName

class RefactoringSetupDefaultDatabaseBackupCron : XdRefactoring() {
    override fun apply() {
        // With no configuration present, nothing is written, yet the refactoring is still marked
        // applied.
        XdDatabaseBackupConfig.all().firstOrNull()?.let { config ->
            if (config.entity.getProperty(XdDatabaseBackupConfig::cronExpression.getDBName()) == null) {
                config.cronExpression = "0 0 9 * * ?"
            }
        }
        markApplied()
    }
}
