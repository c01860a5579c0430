/*
 * Property reference to BackupError.date, callable to read that value from any instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupError

internal val BackupRestDocClosure1x1x2 = BackupError::date
