/*
 * Supplies the message of the Hub client factory's last connection test, read on each call.
 */
package jetbrains.youtrack.ring.rest

import jetbrains.youtrack.ring.client.hubClientFactory

internal object HubIntegrationSettingsIntegrationStatusClosure2 : () -> String {
    override fun invoke(): String = hubClientFactory.lastConnectionTestResult.getMessage(true)
}
