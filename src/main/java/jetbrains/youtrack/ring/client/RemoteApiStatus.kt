package jetbrains.youtrack.ring.client

/**
 * The state of the connection to the user-management service.
 */
enum class RemoteApiStatus {
    INITIALIZING,
    UP_AND_RUNNING,
    FAILED_TO_START,
    INCOMPATIBLE_SERVER_DETECTED
}
