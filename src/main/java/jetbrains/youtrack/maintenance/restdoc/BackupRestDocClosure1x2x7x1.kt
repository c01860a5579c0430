/*
 * Stateless predicate with no parameters that returns true on every invocation.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x7x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
