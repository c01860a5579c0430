/*
 * Returns true unconditionally; no input, no state, same result every call.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x17x7x3: () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
