/*
 * Holds a property reference to DatabaseBackupSettings.filesToKeep, callable as a getter on an
 * instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings

internal val BackupRestDocClosure1x4x4 = DatabaseBackupSettings::filesToKeep
