/*
 * Takes no input and returns true on every call.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x9x7x2 : () -> Boolean {
    override fun invoke(): Boolean = true
}
