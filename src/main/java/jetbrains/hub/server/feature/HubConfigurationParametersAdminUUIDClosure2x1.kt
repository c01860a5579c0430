/*
 * Passes each received string to setUuid on configuration.jetPass.admin, and no parsing happens
 * here.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersAdminUUIDClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.admin.setUuid(x) })
