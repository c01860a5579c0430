/*
 * Produces the constant true on every call and holds no state.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x19x7x2: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
