/*
 * A function object with no parameters; its invoke returns true on every call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x12x5x2 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
