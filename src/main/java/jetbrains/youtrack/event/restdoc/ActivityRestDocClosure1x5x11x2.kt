/*
 * Returns the constant true on every call, reading no state or input.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x5x11x2: () -> Boolean {
    override fun invoke(): Boolean = true
}
