/*
 * A function object that takes no arguments and returns true on every call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x11x3x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
