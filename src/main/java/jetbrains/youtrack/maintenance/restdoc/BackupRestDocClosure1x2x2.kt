/*
 * Property reference to BackupFile.name, returning a file's name when invoked on it.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupFile

internal val BackupRestDocClosure1x2x2 = BackupFile::name
