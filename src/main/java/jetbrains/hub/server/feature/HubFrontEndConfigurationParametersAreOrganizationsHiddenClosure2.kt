/*
 * Passes one dotted key string to the Boolean parameter builder's key method. Nothing is returned,
 * and the singleton keeps no state between calls.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersAreOrganizationsHiddenClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key("jetbrains.hub.organizations.hide")
  }
}
