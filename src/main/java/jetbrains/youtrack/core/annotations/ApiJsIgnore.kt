package jetbrains.youtrack.core.annotations

/**
 * Marks an element to leave out of the JavaScript API surface.
 */
annotation class ApiJsIgnore
