package jetbrains.hub.server.plugins

/**
 * Receives notifications when the application starts and stops.
 */
interface AppLifecycleListener {

    /**
     * Called when the application starts.
     */
    fun start()

    /**
     * Called when the application stops.
     */
    fun stop()
}
