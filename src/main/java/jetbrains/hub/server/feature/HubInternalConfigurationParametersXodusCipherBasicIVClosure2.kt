/*
 * Configures a Long parameter by setting secureValueInLogs to true on the builder and then giving
 * it the cipher basic IV key name.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

object HubInternalConfigurationParametersXodusCipherBasicIVClosure2 : (ConfigurationParameterBuilder<Long>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Long>) {
        builder.secureValueInLogs = true
        builder.key("jetbrains.hub.exodus.cipherBasicIV")
    }
}
