/*
 * Takes no arguments and yields true on every invocation, unconditionally.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x21x5x2: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
