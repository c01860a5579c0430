/*
 * Mirrors a user's project pin as a Hub favorite project. add and update push the entity's current
 * pinned flag, while remove always unpins. setPinned gets the user's Hub favorites client and the
 * project's Hub id from hubUuidCache. If the cache has no id, it does nothing. Otherwise it adds a
 * ProjectJSON carrying only that id, or removes the favorite by id.
 */
package jetbrains.youtrack.ring.export.adapter

import jetbrains.jetpass.client.accounts.UserClient
import jetbrains.jetpass.rest.dto.ProjectJSON
import jetbrains.youtrack.api.ring.HubExportResult
import jetbrains.youtrack.core.persistent.issue.XdProjectPin
import jetbrains.youtrack.ring.client.hubClient
import jetbrains.youtrack.ring.hubUuidNotNull
import jetbrains.youtrack.ring.sync.hubUuidCache

open class PinnedProjectHubSyncAdapter : XdEntityHubSyncAdapter<XdProjectPin>() {

    private val userClient: UserClient
        get() = hubClient.accountsClient.userClient

    override fun remove(youtrackEntity: XdProjectPin) {
        setPinned(youtrackEntity, false)
    }

    override fun update(youtrackEntity: XdProjectPin) {
        setPinned(youtrackEntity)
    }

    override fun add(youtrackEntity: XdProjectPin): HubExportResult {
        setPinned(youtrackEntity)
        // The Hub favorite is changed before the base add runs; an exception from setPinned
        // propagates and the base add is skipped.
        return super.add(youtrackEntity)
    }

    private fun setPinned(projectPin: XdProjectPin, pinned: Boolean = projectPin.pinned) {
        val client = userClient.getFavoriteProjectsClient(projectPin.user.hubUuidNotNull)
        // A project unknown to the cache is silently skipped, for pinning and unpinning alike.
        val projectId = hubUuidCache.getProjectId(projectPin.project) ?: return
        if (pinned) {
            val hubProject = ProjectJSON()
            hubProject.id = projectId
            client.addFavoriteProject(hubProject, null)
        } else {
            client.removeFavoriteProject(projectId)
        }
    }
}
