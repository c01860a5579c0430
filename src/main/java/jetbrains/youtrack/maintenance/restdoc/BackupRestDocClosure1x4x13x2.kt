/*
 * Supplies a parameterless predicate that returns true on every call.
 */
package jetbrains.youtrack.maintenance.restdoc

internal object BackupRestDocClosure1x4x13x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
