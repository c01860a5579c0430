/*
 * Runs as a background user action that tests the Hub connection inside a read-only transaction
 * and creates the remote API only if that test succeeds.
 */
package jetbrains.youtrack.ring.client

import jetbrains.charisma.executor.UserActionJob
import jetbrains.youtrack.core.legacy.transactionalReadonly

class RemoteApiAsyncInitJob : UserActionJob({}, "Hub Remote Api Init") {
    override fun executeAction() {
        try {
            HubRemoteApiFactory.logger.info("Initializing Hub Remote Api...")
            val connectionSuccessful = transactionalReadonly { hubClientFactory.testConnection().isSuccessful }
            if (connectionSuccessful) {
                ringApiFactory.createRemoteApi()
            }
            HubRemoteApiFactory.logger.info("Hub Remote Api initialized")
        } catch (e: Exception) {
            HubRemoteApiFactory.logger.warn("Eager init for remote api init failed", e)
        }
    }
}
