/*
 * Passes each received string to setLogin on configuration.jetPass.jabberSettings and does no
 * checks here.
 */
package jetbrains.hub.server.feature

internal class HubConfigurationParametersJabberLoginClosure2x1(private val configuration: HubConfigurationParameters)
    : (String) -> Unit by ({ x -> configuration.jetPass.jabberSettings.setLogin(x) })
