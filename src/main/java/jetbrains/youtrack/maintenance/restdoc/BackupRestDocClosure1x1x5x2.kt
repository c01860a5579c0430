/*
 * Stateless object implementing a zero-argument Boolean function whose result is always true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x1x5x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
