/*
 * Singleton implementing () -> Boolean; invoke returns the literal true without any checks.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x9x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
