/*
 * Implements (String) -> Unit by delegating to a lambda that writes each string into
 * configuration.jetPass.admin.email.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersAdminEmailClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.admin.email = x })
