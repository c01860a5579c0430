/*
 * Lists the archive formats a backup can be written in.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.youtrack.api.rest.RestPublic

@RestPublic
enum class BackupFileType {
    TAR_GZ, ZIP
}
