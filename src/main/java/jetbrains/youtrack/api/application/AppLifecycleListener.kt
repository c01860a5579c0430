/*
 * Lifecycle callbacks with no-op defaults, and an empty dependencies list by default.
 */
package jetbrains.youtrack.api.application

interface AppLifecycleListener {
    fun firstStart() {}
    fun start() {}
    fun stop() {}
    val dependencies: List<AppLifecycleListener>
        get() = emptyList()
}
