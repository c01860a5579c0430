/*
 * Names the Long configuration parameter for the total widget archive size and attaches its
 * setter.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersWidgetArchiveMaxSizeBytesClosure2 : (ConfigurationParameterBuilder<Long>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Long>) {
        builder.key("jetbrains.hub.widgets.archive.max.size")
        // This setter is distinct from the per-entry size setter used with the entry size key.
        builder.apply(WidgetArchiveMaxSizeBytesSetter)
    }
}
