/*
 * A stateless singleton that returns true from every invocation, whatever the input.
 */
package jetbrains.youtrack.integration.restdoc

internal object VcsChangeActivityRestDocClosure1x2x3x3: () -> Boolean {
    override fun invoke(): Boolean = true
}
