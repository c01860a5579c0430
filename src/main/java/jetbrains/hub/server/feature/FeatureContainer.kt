/*
 * Lists the keys of the boolean front-end configuration parameters whose value is true.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ParameterType
import org.springframework.context.annotation.Scope
import org.springframework.stereotype.Component

@Component("featureContainer")
@Scope("local")
open class FeatureContainer {
  /**
   * This is computed once on first read, so later parameter changes are not seen by that instance.
   */
  val enabled: List<String> by lazy {
    HubFrontEndConfigurationParameters().allParameters
        .filter { it.type == ParameterType.BOOLEAN }
        .filter { it.value == true }
        .map { it.key }
  }
}
