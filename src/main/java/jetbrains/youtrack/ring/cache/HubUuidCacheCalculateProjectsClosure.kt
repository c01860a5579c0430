package jetbrains.youtrack.ring.cache

import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.ring.hubUuid
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Keeps the project whose Hub id is the id of the given Hub resource.
 */
internal class HubUuidCacheCalculateProjectsClosure(
    private val resource: ResourceJSON
) : Function2<FilteringContext, XdProject, XdSearchingNode> {
    override fun invoke(filter: FilteringContext, project: XdProject): XdSearchingNode {
        return with(filter) { project.hubUuid eq resource.id }
    }
}
