package jetbrains.youtrack.core.annotations

/**
 * Names the API type of a property whose Kotlin type does not tell it (for example a Long that is an instant).
 */
annotation class ApiMpsType(val value: ApiMpsTypes)
