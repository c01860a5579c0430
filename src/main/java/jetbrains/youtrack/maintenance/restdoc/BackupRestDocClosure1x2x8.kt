/*
 * Property reference to BackupFile.link, returning that link from a file instance.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupFile

internal val BackupRestDocClosure1x2x8 = BackupFile::link
