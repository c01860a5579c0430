/*
 * Provides a no-argument function object whose result is always true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x4x13x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
