/*
 * Singleton Boolean supplier; invoke takes no input and returns the literal true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x3x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
