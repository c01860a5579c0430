/*
 * A singleton no-argument function object whose every call returns the constant true, with no
 * state.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileRestDocClosure1x4x5x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
