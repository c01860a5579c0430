/*
 * Stateless singleton function that configures a Boolean parameter builder by assigning its key.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersIsUserAgreementHiddenClosure2 : ((ConfigurationParameterBuilder<Boolean>) -> Unit) {
  override fun invoke(builder: ConfigurationParameterBuilder<Boolean>) {
    // Only this key is set on the builder.
    builder.key("jetbrains.hub.eula.hide")
  }
}
