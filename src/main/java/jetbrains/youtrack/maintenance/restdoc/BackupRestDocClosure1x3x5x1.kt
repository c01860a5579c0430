/*
 * Provides a no-argument function object whose result is always true.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x3x5x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
