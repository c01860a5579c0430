/*
 * Names the Long configuration parameter for the widget archive per-entry size and attaches its
 * setter.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersWidgetArchiveEntryMaxSizeBytesClosure2 : (ConfigurationParameterBuilder<Long>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Long>) {
        builder.key("jetbrains.hub.widgets.archive.entry.max.size")
        // The setter takes a Long, which matches this builder's value type.
        builder.apply(WidgetArchiveEntryMaxSizeBytesSetter)
    }
}
