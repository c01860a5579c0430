package jetbrains.jetpass.dao.remote

/**
 * Settings shared by the clients of a remote user management service.
 */
object HubAPI {
    /**
     * How often, in milliseconds, a remote API checks the service for changes by default.
     */
    const val DEFAULT_SYNC_INTERVAL: Long = 60_000L
}
