/*
 * Property reference to BackupStatus.backupInProgress, reading that value from a status object.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupStatus

internal val BackupRestDocClosure1x3x2 = BackupStatus::backupInProgress
