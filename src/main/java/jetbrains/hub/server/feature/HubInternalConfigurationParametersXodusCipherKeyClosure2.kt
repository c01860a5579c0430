/*
 * Configures a string parameter for the cipher key by setting secureValueInLogs to true on the
 * builder before giving it the key name.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersXodusCipherKeyClosure2 : (ConfigurationParameterBuilder<String>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<String>) {
        builder.secureValueInLogs = true
        builder.key("jetbrains.hub.exodus.cipherKey")
    }
}
