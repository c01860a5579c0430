/*
 * Parameterless predicate object whose invoke returns true on every call, regardless of state.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x3x3x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
