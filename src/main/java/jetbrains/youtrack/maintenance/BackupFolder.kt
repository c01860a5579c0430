/*
 * Gives the DatabaseBackupFolder bean "backupFolder", looked up from the application context on
 * each read.
 */
package jetbrains.youtrack.maintenance

import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.maintenance.backup.DatabaseBackupFolder

val backupFolder: DatabaseBackupFolder
    get() = ServiceLocator.getBean("backupFolder") as DatabaseBackupFolder
