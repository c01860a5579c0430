/*
 * A stateless singleton whose invoke takes no arguments and always returns true.
 */
package jetbrains.youtrack.integration.restdoc

internal object VcsChangeActivityRestDocClosure1x2x3x1: () -> Boolean {
    override fun invoke(): Boolean = true
}
