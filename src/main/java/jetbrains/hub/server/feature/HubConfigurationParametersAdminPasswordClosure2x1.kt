/*
 * Assigns each received string to configuration.jetPass.admin.password, and a later call
 * overwrites the earlier value.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersAdminPasswordClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.admin.password = x })
