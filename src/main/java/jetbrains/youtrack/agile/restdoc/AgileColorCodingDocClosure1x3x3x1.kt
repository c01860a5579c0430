/*
 * Zero-argument predicate; invoke returns true every time, with no checks.
 */
package jetbrains.youtrack.agile.restdoc

object AgileColorCodingDocClosure1x3x3x1 : () -> Boolean {
    override fun invoke() = true
}
