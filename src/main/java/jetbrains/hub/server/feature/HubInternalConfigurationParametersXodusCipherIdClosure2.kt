/*
 * Configures a string parameter with one key for the cipher id; unlike the cipher key and IV
 * parameters, it leaves secureValueInLogs unset.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersXodusCipherIdClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.key("jetbrains.hub.exodus.cipherId")
    }
}
