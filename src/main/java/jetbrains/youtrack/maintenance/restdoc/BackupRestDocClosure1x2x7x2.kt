/*
 * Zero-argument Boolean function object; its result never varies from true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x7x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
