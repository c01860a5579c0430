/*
 * A function object with no arguments that returns true on each call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x11x7x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
