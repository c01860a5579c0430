/*
 * Predicate with no inputs that returns true on every invocation.
 */
package jetbrains.youtrack.agile.restdoc

object AgileColorCodingDocClosure1x2x3x1 : () -> Boolean {
    override fun invoke() = true
}
