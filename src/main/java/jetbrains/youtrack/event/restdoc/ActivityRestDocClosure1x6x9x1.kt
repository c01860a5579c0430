/*
 * Closure that takes no arguments and always returns true.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x6x9x1 : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
