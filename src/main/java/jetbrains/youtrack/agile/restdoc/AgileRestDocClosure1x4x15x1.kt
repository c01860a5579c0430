/*
 * A singleton no-argument function object that returns true on every call and holds no state.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileRestDocClosure1x4x15x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
