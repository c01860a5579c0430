/*
 * Returns true on each call, with no input and no state.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x6x17x1 : Function0<Boolean> {
    override fun invoke(): Boolean {
        return true
    }
}
