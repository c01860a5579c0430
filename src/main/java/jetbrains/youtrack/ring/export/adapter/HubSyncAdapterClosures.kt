package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.rest.dto.ResourceJSON
import jetbrains.jetpass.rest.dto.RoleJSON
import jetbrains.jetpass.rest.dto.UserJSON
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.persistent.XdProjectExportSpec
import jetbrains.youtrack.ring.client.hubClient
import kotlinx.dnq.query.FilteringContext
import kotlinx.dnq.query.XdSearchingNode

/**
 * Creates the user in the user-management service and gives its id.
 */
internal class UserHubSyncAdapterDoExportRingIdClosure(
        private val adapter: UserHubSyncAdapter,
        private val json: UserJSON
) : () -> String? {
    override fun invoke(): String? = adapter.userClient.createUser(json).id
}

/**
 * Writes the local data of a user over the user it is linked to.
 */
internal class UserHubSyncAdapterLinkUserWithHubClosure(
        private val ringId: String,
        private val json: UserJSON
) : () -> Unit {
    override fun invoke() {
        hubClient.accountsClient.userClient.updateUser(ringId, json)
    }
}

/**
 * Creates the role in the user-management service.
 */
internal class RoleHubSyncAdapterAddResultClosure(
        private val adapter: RoleHubSyncAdapter,
        private val json: RoleJSON
) : () -> RoleJSON {
    override fun invoke(): RoleJSON = adapter.roleClient.createRole(json)
}

/**
 * Writes the project over the resource it is linked to.
 */
internal class ProjectHubSyncAdapterUpdateClosure(
        private val resourceId: String,
        private val resource: ResourceJSON
) : () -> Unit {
    override fun invoke() {
        hubClient.accountsClient.resourceClient.updateResource(resourceId, resource)
    }
}

/**
 * The export spec of the local project.
 */
internal class ProjectHubSyncAdapterFindProjectToLinkWithExportSpecClosure(private val project: XdProject) :
        (FilteringContext, XdProjectExportSpec) -> XdSearchingNode {
    override fun invoke(ctx: FilteringContext, it: XdProjectExportSpec): XdSearchingNode = with(ctx) { it.project eq project }
}
