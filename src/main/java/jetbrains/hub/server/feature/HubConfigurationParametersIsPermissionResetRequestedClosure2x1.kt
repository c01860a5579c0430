/*
 * Assigns each received flag to configuration.jetPass.isResetRolePermissions, and a later call
 * overwrites the earlier value.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsPermissionResetRequestedClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.isResetRolePermissions = x })
