/*
 * Property reference to BackupFile.creationDate, reading that value from a given file.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupFile

internal val BackupRestDocClosure1x2x6 = BackupFile::creationDate
