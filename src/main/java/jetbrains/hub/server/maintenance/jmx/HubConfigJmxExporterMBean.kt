/*
 * JMX management interface that exposes the configuration as a sequence of strings.
 */
package jetbrains.hub.server.maintenance.jmx

interface HubConfigJmxExporterMBean {

    val config: Iterable<String>

}
