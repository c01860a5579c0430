/*
 * Another parameterless predicate object; its single method returns the constant true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x1x3x2: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
