/*
 * A stateless function object with no parameters that returns true every time it runs.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileRestDocClosure1x4x9x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
