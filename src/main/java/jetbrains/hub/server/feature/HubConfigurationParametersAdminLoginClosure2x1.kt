/*
 * Writes each received string into configuration.jetPass.admin.login, and a later call overwrites
 * the earlier value.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersAdminLoginClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.admin.login = x })
