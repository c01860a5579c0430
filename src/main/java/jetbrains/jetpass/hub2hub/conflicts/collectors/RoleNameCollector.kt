/*
 * Identifies roles by name: getValue reads the name, and findFirst returns the first role with an
 * equal name, or null when none matches.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdRole
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class RoleNameCollector(container: ExecutorsContainer) : Collector<String, XdRole>(container) {

    override fun all() = XdRole.all()

    override fun getValue(entity: XdRole) = entity.name

    override fun findFirst(key: String) = all().firstOrNull(XdRole::name eq key)

    override val propertyName: String
        get() = "name"
}
