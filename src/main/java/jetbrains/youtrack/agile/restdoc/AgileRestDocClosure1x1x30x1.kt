/*
 * A predicate with no input that returns true on every call.
 */
package jetbrains.youtrack.agile.restdoc

object AgileRestDocClosure1x1x30x1 : () -> Boolean {
    override fun invoke() = true
}
