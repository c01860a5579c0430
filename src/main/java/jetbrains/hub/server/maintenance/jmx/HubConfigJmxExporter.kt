package jetbrains.hub.server.maintenance.jmx

import jetbrains.mps.webr.configuration.parameters.runtime.parameter.ConfigurationParameter

import org.springframework.jmx.export.annotation.ManagedResource
import org.springframework.stereotype.Component

/**
 * Shows the configuration parameters that the application started with over JMX, one entry a
 * parameter; secure values are masked as in the logs.
 */
@Component("hubConfigExporter")
@ManagedResource(objectName = "config.HubConfig")
class HubConfigJmxExporter : HubConfigJmxExporterMBean {

    var params: List<ConfigurationParameter<*>> = emptyList()

    override val config: Iterable<String>
        get() = params.map { it.toString() }
}
