/*
 * A stateless nullary function that yields true each time it is invoked.
 */
package jetbrains.youtrack.integration.restdoc

internal object VcsChangeActivityRestDocClosure1x1x7x2: () -> Boolean {
    override fun invoke(): Boolean = true
}
