/*
 * Keeps each Space server's stored application id and name in step with its client id by handing
 * new server records, and records whose client id changed, to SpaceService for lookup.
 */
package jetbrains.youtrack.integration.vcs.impl.space

import jetbrains.youtrack.integration.vcs.persistence.XdSpaceServer
import jetbrains.youtrack.persistent.listeners.SelfRegisteredXdListener
import kotlinx.dnq.util.hasChanges
import org.springframework.stereotype.Component

@Component
class SpaceAppListener(private val spaceService: SpaceService) : SelfRegisteredXdListener<XdSpaceServer>() {
    override fun addedSync(added: XdSpaceServer) = setupApplication(added)
    override fun updatedSync(old: XdSpaceServer, current: XdSpaceServer) {
        // Updates that leave the client id unchanged trigger no lookup.
        if (old.hasChanges(XdSpaceServer::clientId)) {
            setupApplication(current)
        }
    }

    private fun setupApplication(xdSpaceServer: XdSpaceServer) = spaceService.setupApplication(xdSpaceServer)
}
