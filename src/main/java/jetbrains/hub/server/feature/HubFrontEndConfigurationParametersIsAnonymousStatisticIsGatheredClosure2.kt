/*
 * Configures the Boolean parameter builder it is given by calling key with one string argument. It
 * keeps no state and returns nothing.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersIsAnonymousStatisticIsGatheredClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key("jetbrains.hub.statistics.upload")
  }
}
