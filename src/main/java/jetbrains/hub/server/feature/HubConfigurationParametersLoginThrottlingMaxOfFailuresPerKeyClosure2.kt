/*
 * Sets only the key of an integer configuration parameter's builder, so the parameter is read
 * under that key and nothing else is configured.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersLoginThrottlingMaxOfFailuresPerKeyClosure2
    : (ConfigurationParameterBuilder<Int>) -> Unit by ({ builder ->
    builder.key("jetbrains.hub.auth.login.throttling.maxFailuresPerKey")
})
