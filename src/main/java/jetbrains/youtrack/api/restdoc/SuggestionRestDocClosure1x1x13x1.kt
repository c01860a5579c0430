/*
 * Function object taking no arguments that always returns true when invoked.
 */
package jetbrains.youtrack.api.restdoc

internal object SuggestionRestDocClosure1x1x13x1 : () -> Boolean {
  override fun invoke() = true
}
