package jetbrains.youtrack.api.l10n

/**
 * Callers get a mutable map, so changes they make may reach the provider's data.
 */
interface PredefinedQueriesProvider {
    /**
     * Map of predefined queries
     */
    fun getPredefinedQueries(): MutableMap<String, String>
}
