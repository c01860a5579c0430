package jetbrains.youtrack.ring.client

import jetbrains.youtrack.core.l10n.localizer

/**
 * The state of the connection to the user-management service, with its message for logs and the
 * telemetry (plain) or the user (localized).
 */
enum class RemoteApiStatus(private val localizedMessageId: String, private val message: String) {
    INITIALIZING("RemoteApiStatus.Initializing", "Initializing"),
    UP_AND_RUNNING("RemoteApiStatus.Up_and_running", "Up and running"),
    FAILED_TO_START("RemoteApiStatus.Failed_to_start", "Failed to start"),
    INCOMPATIBLE_SERVER_DETECTED("RemoteApiStatus.Incompatible_server_detected", "Incompatible server detected");

    fun getMessage(localized: Boolean): String {
        return if (localized) localizer.localizedMsg(localizedMessageId) else message
    }
}
