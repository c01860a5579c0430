/*
 * Parameterless callback that answers true on each call, independent of any input.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x5x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
