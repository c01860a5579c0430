/*
 * Callback taking no arguments and answering true unconditionally on each call.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x2x9x1: () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
