/*
 * Property reference to BackupFile.size; applying it to a file reads its size.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupFile

internal val BackupRestDocClosure1x2x4 = BackupFile::size
