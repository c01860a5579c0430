/*
 * Constant predicate that takes no input and returns true on every call.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x10x7x2 : Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
