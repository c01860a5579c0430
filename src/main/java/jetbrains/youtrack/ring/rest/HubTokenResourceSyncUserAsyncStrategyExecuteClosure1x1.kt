package jetbrains.youtrack.ring.rest

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.youtrack.ring.HubReplicatingMarker
import jetbrains.youtrack.ring.client.ringApi
import jetbrains.youtrack.ring.sync.RingUser

/**
 * Syncs an already imported user with Hub in the background after a token login; Hub
 * notifications are held for the thread while the sync writes.
 */
internal class HubTokenResourceSyncUserAsyncStrategyExecuteClosure1x1(
    private val uuid: String
) : Function1<TransientStoreSession, Unit> {
    override fun invoke(session: TransientStoreSession) {
        HubReplicatingMarker.suspendRingNotificationsForThread()
        try {
            val remoteUser = ringApi.userDAO[uuid]
            val ringUser = if (remoteUser == null) RingUser(uuid) else RingUser(remoteUser)
            ringUser.resolveAndSync()
        } finally {
            HubReplicatingMarker.resumeRingNotificationsForThread()
        }
    }
}
