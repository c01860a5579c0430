/*
 * Parameterless callback object whose invoke unconditionally answers true, with no state.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x1x5x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
