/*
 * A singleton with no state that returns true on every call to invoke.
 */
package jetbrains.youtrack.integration.restdoc

internal object VcsChangeActivityRestDocClosure1x1x5x2: () -> Boolean {
    override fun invoke(): Boolean = true
}
