package jetbrains.hub.server.feature

import javax.naming.InitialContext
import javax.servlet.ServletContext

import jetbrains.jetpass.userManagement.persistence.feature.FeatureFlag
import jetbrains.mps.webr.configuration.parameters.runtime.ConfigurationParameters
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.booleanParameter
import jetbrains.mps.webr.configuration.parameters.runtime.parameter.stringParameter

/**
 * One start-up parameter a feature flag, read under the flag's key: true or false for a system-wide
 * flag, a comma-separated list of group names for a scoped one (blank turns it off).
 */
class HubFeatureFlagConfigurationParameters(
        ic: InitialContext? = ConfigurationParameters.createDefaultContext(),
        context: ServletContext?
) : ConfigurationParameters(ic, context) {
    private val systemFlags: Map<FeatureFlag, ConfigurationParameter<Boolean>> =
            FeatureFlag.values.filterNot { it.isScoped }.associateWith { flag ->
                booleanParameter("Turn the feature \"${flag.name}\" on (true) or off (false)") { key(flag.key) }
            }

    private val scopedFlags: Map<FeatureFlag, ConfigurationParameter<String>> =
            FeatureFlag.values.filter { it.isScoped }.associateWith { flag ->
                stringParameter("Comma-separated names of the groups the feature \"${flag.name}\" is on for") { key(flag.key) }
            }

    fun configurationParameterForSystemFlag(flag: FeatureFlag): ConfigurationParameter<Boolean> = systemFlags.getValue(flag)

    fun configurationParameterForScopedFlag(flag: FeatureFlag): ConfigurationParameter<String> = scopedFlags.getValue(flag)
}
