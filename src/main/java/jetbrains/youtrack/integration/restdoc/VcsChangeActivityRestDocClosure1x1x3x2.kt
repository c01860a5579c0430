/*
 * A stateless function object whose invoke takes no input and always returns true.
 */
package jetbrains.youtrack.integration.restdoc

internal object VcsChangeActivityRestDocClosure1x1x3x2: () -> Boolean {
    override fun invoke(): Boolean = true
}
