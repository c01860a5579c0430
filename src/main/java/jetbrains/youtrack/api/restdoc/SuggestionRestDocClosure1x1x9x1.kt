/*
 * Singleton zero-argument predicate that always returns true, ignoring all state.
 */
package jetbrains.youtrack.api.restdoc

internal object SuggestionRestDocClosure1x1x9x1 : () -> Boolean {
    override fun invoke(): Boolean = true
}
