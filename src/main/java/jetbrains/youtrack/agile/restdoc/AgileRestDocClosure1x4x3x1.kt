/*
 * A stateless singleton function that takes no arguments and returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

internal object AgileRestDocClosure1x4x3x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
