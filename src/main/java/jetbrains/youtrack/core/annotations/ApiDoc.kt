package jetbrains.youtrack.core.annotations

/**
 * Holds the documentation text of an API class, member or parameter.
 */
annotation class ApiDoc(val value: String = "")
