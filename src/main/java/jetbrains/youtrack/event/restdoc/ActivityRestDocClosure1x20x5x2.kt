/*
 * A constant predicate: it takes no input and always returns true.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x20x5x2: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
