/*
 * Returns every BackupFileType constant in declaration order. values() builds a new array on each
 * call.
 */
package jetbrains.youtrack.maintenance.restdoc

import jetbrains.youtrack.maintenance.rest.BackupFileType

internal object BackupRestDocClosure1x4x9x3 : () -> Array<out Enum<BackupFileType>> {
  override operator fun invoke(): Array<out Enum<BackupFileType>> {
    return BackupFileType.values()
  }

}
