/*
 * Contract that returns a mutable map of predefined queries with string keys.
 */
package jetbrains.youtrack.api.l10n

interface PredefinedQueriesProviders {

    fun getPredefinedQueries(): MutableMap<String, String>;
}
