/*
 * Object form of a () -> Boolean function whose result is fixed at true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x5x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
