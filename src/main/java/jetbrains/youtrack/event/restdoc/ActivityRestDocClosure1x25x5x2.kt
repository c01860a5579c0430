/*
 * Returns the constant "permittedUsers"; the return type is nullable, but null is never produced.
 */
package jetbrains.youtrack.event.restdoc

internal object ActivityRestDocClosure1x25x5x2 : () -> kotlin.String? {
    override fun invoke(): kotlin.String? {
        return "permittedUsers"
    }
}
