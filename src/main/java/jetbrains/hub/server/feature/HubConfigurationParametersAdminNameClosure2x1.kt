/*
 * Writes each received string into configuration.jetPass.admin.name, and a later call overwrites
 * the earlier value.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersAdminNameClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.admin.name = x })
