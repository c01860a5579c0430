package jetbrains.youtrack.ring

/**
 * Message supplier logged before the pending Hub events are synced.
 */
internal object RemoteApiSyncServiceExecuteClosure : Function0<String> {
    override operator fun invoke(): String = "Hub connection is up, syncing Hub events"
}
