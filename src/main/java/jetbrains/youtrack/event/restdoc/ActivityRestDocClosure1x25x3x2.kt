/*
 * Returns the constant "visibility"; the return type is nullable, but null is never produced.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x25x3x2 : () -> kotlin.String? {
    override fun invoke(): kotlin.String? {
        return "visibility"
    }
}
