/*
 * Serves the singleton Hub settings entity as JSON under admin/hub/settings. The base class
 * handles the requests.
 */
package jetbrains.youtrack.ring.rest

import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.ring.persistence.ringSettings
import org.springframework.stereotype.Component

@Component
@Path("admin/hub/settings")
@Produces(MediaType.APPLICATION_JSON)
class HubIntegrationSettingsResource : YouTrackSingletonResource<HubIntegrationSettings>(HubIntegrationSettings::class) {

    /**
     * Every request resolves to the same single settings record, cast to the transient type the
     * base class expects.
     */
    override val value: TransientEntity
        get() = ringSettings.entity as TransientEntity

}
