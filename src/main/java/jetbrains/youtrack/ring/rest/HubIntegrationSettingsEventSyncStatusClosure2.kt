/*
 * Supplies the current Hub API status message, read anew on each call.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.youtrack.ring.client.hubApiStatus

internal object HubIntegrationSettingsEventSyncStatusClosure2 : () -> String {
    override fun invoke(): String = hubApiStatus.get().getMessage(true)
}
