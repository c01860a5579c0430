/*
 * Property reference to BackupError.errorMessage; invoking it on an instance returns that message.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupError

internal val BackupRestDocClosure1x1x4 = BackupError::errorMessage
