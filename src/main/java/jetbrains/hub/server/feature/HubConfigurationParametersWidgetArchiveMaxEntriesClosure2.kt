/*
 * Names the Int configuration parameter for the widget archive entry count and attaches its
 * setter.
 */
package jetbrains.hub.server.feature

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameterBuilder

internal object HubConfigurationParametersWidgetArchiveMaxEntriesClosure2 : (ConfigurationParameterBuilder<Int>) -> Unit {
    override fun invoke(builder: ConfigurationParameterBuilder<Int>) {
        builder.key("jetbrains.hub.widgets.archive.max.entries")
        // This one is Int, unlike the two Long size parameters.
        builder.apply(WidgetArchiveMaxEntriesSetter)
    }
}
