/*
 * Calls key on the Boolean configuration parameter builder it receives, with a single key string.
 * It is used as a one-argument function returning Unit.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubFrontEndConfigurationParametersEnableTeamCityInProjectWizardClosure2 : Function1<ConfigurationParameterBuilder<Boolean>, Unit> {
  override fun invoke(booleanParameter: ConfigurationParameterBuilder<Boolean>) {
    booleanParameter.key("jetbrains.hub.project.wizard.teamcity.enabled")
  }
}
