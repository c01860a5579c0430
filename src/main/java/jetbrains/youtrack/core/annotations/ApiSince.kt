package jetbrains.youtrack.core.annotations

/**
 * The version in which an API element first appeared.
 */
annotation class ApiSince(val value: String)
