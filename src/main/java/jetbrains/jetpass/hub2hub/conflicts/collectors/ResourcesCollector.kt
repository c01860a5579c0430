/*
 * Identifies resources by a CompositeKey of the parent collector's value for the owning service
 * plus the resource's own key. Lookups go through the parent to find the service first, and
 * default conflict resolution compares the local and remote owning services through the parent.
 */
package jetbrains.jetpass.hub2hub.conflicts.collectors

import jetbrains.jetpass.hub2hub.conflicts.CompositeKey
import jetbrains.jetpass.hub2hub.executors.ExecutorsContainer
import jetbrains.jetpass.userManagement.persistence.dnq.XdResource
import jetbrains.jetpass.userManagement.persistence.dnq.XdService
import kotlinx.dnq.query.and
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.firstOrNull

class ResourcesCollector(container: ExecutorsContainer, private val parent: Collector<String, XdService>) : Collector<CompositeKey, XdResource>(container) {

    override fun all() = XdResource.all()

    /**
     * Null from the parent for the service leaves the resource without a key.
     */
    override fun getValue(entity: XdResource) = parent.getValue(entity.service)?.let {
        CompositeKey(it, entity.key)
    }

    override fun findFirst(key: CompositeKey): XdResource? {
        // The key's parentKey selects the service, and childKey is then matched against the
        // resource key within it.
        val service = parent.findFirst(key.parentKey)
        return all().firstOrNull((XdResource::service eq service) and (XdResource::key eq key.childKey))
    }

    override val propertyName: String
        get() = "service.${parent.propertyName}:key"

    override fun getDefaultResolution(local: XdResource, remote: XdResource) =
            parent.getDefaultResolution(local.service, executors.remote { remote.service })
}
