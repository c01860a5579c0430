/*
 * A constant predicate that takes no input and always returns true.
 */
package jetbrains.youtrack.event.restdoc

object ActivityRestDocClosure1x20x7x2: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
