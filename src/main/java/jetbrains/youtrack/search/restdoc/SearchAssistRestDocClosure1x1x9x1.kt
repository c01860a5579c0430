/*
 * A parameterless predicate that returns true on every call.
 */
package jetbrains.youtrack.search.restdoc

object SearchAssistRestDocClosure1x1x9x1 : () -> Boolean {
  override fun invoke(): Boolean {
    return true
  }
}
