/*
 * Keeps local projects in step with Hub resource events: removing a resource unlinks every project
 * whose Hub id matches it, and updating a linked resource drops the whole Hub id cache so later
 * lookups rebuild it.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.jetpass.api.event.Event
import jetbrains.jetpass.api.security.Resource
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.ring.hubUuid
import jetbrains.youtrack.ring.sync.hubUuidCache
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.isNotEmpty
import kotlinx.dnq.query.toList

class ResourceHubEventListener : FilteringHubEventListener<Resource>(false) {

    override fun handleRemoved(event: Event) {
        XdProject.all().toList()
            .filter { it.hubUuid == event.targetId }
            .forEach { project -> project.hubUuid = null }
    }

    override fun handleUpdated(event: Event) {
        if (XdProject.all().filter { it.hubUuid eq event.targetId }.isNotEmpty) {
            hubUuidCache.invalidate()
        }
    }
}
