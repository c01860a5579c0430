/*
 * Refreshes the built-in administration service entry on the accounts server, but only when the
 * configuration reports an embedded hub; otherwise `update` does nothing. Its id and key are fixed
 * and it always counts as registered. Both `register` and reading `secret` throw, so callers may
 * use only `update`. An update first sends the URI patterns, home URL and name in one request,
 * then makes the root user group a viewer of the service.
 */
package jetbrains.youtrack.ring.sync.service

import jetbrains.charisma.main.config.ConfigurationParameter
import jetbrains.charisma.main.config.ConfigurationUtil
import jetbrains.jetpass.rest.dto.ServiceJSON
import jetbrains.jetpass.rest.dto.UserGroupJSON
import jetbrains.youtrack.config.ringConfig
import jetbrains.youtrack.core.annotations.LocalScoped
import jetbrains.youtrack.core.persistent.XdNotificationsConfig
import jetbrains.youtrack.ring.client.ringApi
import org.springframework.stereotype.Component

@Component
@LocalScoped
internal class HubService : RingService {
    override val uuid = "0-0-0-0-0"

    override val key = "0-0-0-0-0"

    override val secret: Nothing
        get() = throw UnsupportedOperationException("Hub service secret is not accessible")


    override val isRegistered: Boolean
        get() = true // Hub service is always registered

    override fun register() {
        throw UnsupportedOperationException("Hub service cannot be registered from Youtrack")
    }

    override fun update() {
        if (ringConfig.hasEmbeddedHub) {
            val baseHomeUrl = XdNotificationsConfig.get().baseUrl

            //first update user/group URI patterns, home URL and name
            val toUpdate = ServiceJSON()
            val regulator = ConfigurationParameter.getParameter("jetbrains.jetpass.frontend")
            // A null or empty value leaves the user and group URI patterns unset in the request,
            // so the server keeps whatever it had.
            if (!regulator.isNullOrEmpty()) {
                toUpdate.setUserUriPattern("$regulator/users/:id")
                toUpdate.setGroupUriPattern("$regulator/groups/:id")
            }
            if (baseHomeUrl != null) {
                // Hosted mode drops a trailing /youtrack before appending /hub, so "a/youtrack"
                // becomes "a/hub"; other modes append to the full base, giving "a/youtrack/hub".
                if (ConfigurationUtil.isYoutrackHosted()) {
                    toUpdate.setHomeUrl(baseHomeUrl.removeSuffix("/youtrack") + "/hub")
                } else {
                    toUpdate.setHomeUrl("$baseHomeUrl/hub")
                }

            }
            toUpdate.setName("YouTrack Administration")
            client.updateService(uuid, toUpdate)

            // now update viewers list
            val allUsers = UserGroupJSON()
            allUsers.id = ringApi.userGroupDAO.rootUserGroup.id

            // The viewer is added only when the local service lookup finds this id.
            val ringService = ringApi.serviceDAO[uuid]
            if (ringService != null) {
                client.getViewersClient(uuid)
                    .addViewer(allUsers, null)
            }
        }
    }
}
