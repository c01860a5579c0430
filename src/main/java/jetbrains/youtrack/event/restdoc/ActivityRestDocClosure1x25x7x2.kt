/*
 * Singleton function object whose invoke takes no input and always returns true.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x25x7x2 : () -> kotlin.Boolean {
    override fun invoke(): kotlin.Boolean {
        return true
    }
}
