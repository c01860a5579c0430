/*
 * Holds a property reference to DatabaseBackupSettings.cronExpression, callable as a getter on an
 * instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.DatabaseBackupSettings

internal val BackupRestDocClosure1x4x6 = DatabaseBackupSettings::cronExpression
