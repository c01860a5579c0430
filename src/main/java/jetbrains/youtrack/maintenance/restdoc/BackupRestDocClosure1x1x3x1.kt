/*
 * A no-argument callback that returns true on every invocation, with no conditions.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x1x3x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
