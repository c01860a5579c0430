/*
 * Identifies services by their key. The entities searched come from ServiceBaseCollector's all(),
 * and findFirst returns the first service with an equal key, or null.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class ServiceKeysCollector(container: ExecutorsContainer) : ServiceBaseCollector(container) {

    override fun getValue(entity: XdService) = entity.key

    override fun findFirst(key: String) = all().firstOrNull(XdService::key eq key)

    override val propertyName: String
        get() = "key"
}
