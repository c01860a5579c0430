/*
 * Identifies permissions by a CompositeKey that pairs the parent collector's value for the owning
 * service with the permission's own key. getValue builds that key, findFirst resolves it back to
 * an entity, and default conflict resolution is handed to the parent for the two owning services.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.conflicts.CompositeKey
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdPermission
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class PermissionKeysCollector(container: ExecutorsContainer, private val parent: Collector<String, XdService>) : Collector<CompositeKey, XdPermission>(container) {

    override fun all() = XdPermission.all()

    /**
     * Yields null when the parent has no value for the service, so such a permission gets no key.
     */
    override fun getValue(entity: XdPermission) = parent.getValue(entity.service)?.let {
        CompositeKey(it, entity.key)
    }

    override fun findFirst(key: CompositeKey): XdPermission? {
        // Resolves the service through the parent first, then matches both service and child key
        // in one query.
        val service = parent.findFirst(key.parentKey)
        return all().firstOrNull((XdPermission::service eq service) and (XdPermission::key eq key.childKey))
    }

    override val propertyName: String
        get() = "service.${parent.propertyName}:key"

    override fun getDefaultResolution(local: XdPermission, remote: XdPermission) =
            parent.getDefaultResolution(local.service, executors.remote { remote.service })
}
