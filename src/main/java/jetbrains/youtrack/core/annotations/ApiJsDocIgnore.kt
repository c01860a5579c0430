package jetbrains.youtrack.core.annotations

/**
 * Marks an element to leave out of the generated JavaScript API documentation.
 */
annotation class ApiJsDocIgnore
