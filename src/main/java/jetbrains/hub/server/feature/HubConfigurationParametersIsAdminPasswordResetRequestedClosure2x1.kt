/*
 * Passes each received flag to setRestore on configuration.jetPass.admin, for true and false
 * alike.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersIsAdminPasswordResetRequestedClosure2x1(private val configuration: HubConfigurationParameters)
    : (Boolean) -> Unit by ({ x -> configuration.jetPass.admin.setRestore(x) })
