/*
 * A stateless no-argument function that always answers true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x4x3x1 : () -> Boolean {
  override operator fun invoke(): Boolean = true
}
