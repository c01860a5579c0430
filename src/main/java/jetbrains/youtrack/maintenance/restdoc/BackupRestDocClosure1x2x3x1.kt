/*
 * Zero-argument function object that returns true every time it is called.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x3x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
