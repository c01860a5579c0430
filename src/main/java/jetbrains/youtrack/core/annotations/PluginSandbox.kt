package jetbrains.youtrack.core.annotations

/**
 * Marks the classes and members that scripts running in the plugin sandbox may access.
 */
annotation class PluginSandbox
