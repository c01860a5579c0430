/*
 * Zero-argument callback returning true each time; it holds no state.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x3x3x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
