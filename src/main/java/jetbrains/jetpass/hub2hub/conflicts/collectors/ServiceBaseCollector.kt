/*
 * Base of collectors over services: all services in the store are candidates, and subclasses
 * supply the property, its value and its lookup.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.XdQuery

abstract class ServiceBaseCollector(container: ExecutorsContainer) : Collector<String, XdService>(container) {

    override fun all(): XdQuery<XdService> = XdService.all()
}
