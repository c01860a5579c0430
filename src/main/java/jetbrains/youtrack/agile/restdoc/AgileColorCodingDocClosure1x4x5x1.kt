/*
 * Parameterless predicate whose invoke returns true on each call.
 */
package jetbrains.youtrack.agile.restdoc

object AgileColorCodingDocClosure1x4x5x1 : () -> Boolean {
    override fun invoke() = true
}
