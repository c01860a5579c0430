/*
 * Sets only the key of a string configuration parameter's builder, so the parameter is read under
 * that key, leaving all else unconfigured.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersLoginThrottlingWhiteListClosure2
    : (ConfigurationParameterBuilder<String>) -> Unit by ({ builder ->
    builder.key("jetbrains.hub.auth.login.throttling.whiteList")
})
