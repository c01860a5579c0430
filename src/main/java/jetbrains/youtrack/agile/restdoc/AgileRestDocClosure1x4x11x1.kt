/*
 * Takes no input and returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileRestDocClosure1x4x11x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
