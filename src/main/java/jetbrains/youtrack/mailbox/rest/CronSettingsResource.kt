/*
 * Serves the single mailbox settings record as CronSettings JSON under
 * admin/integrations/mailbox/cron.
 */
package jetbrains.youtrack.mailbox.rest

import javax.ws.rs.Path
import javax.ws.rs.Produces
import jetbrains.exodus.database.TransientEntity
import jetbrains.youtrack.gaprest.YouTrackSingletonResource
import jetbrains.youtrack.mailbox.persistence.XdMailboxSettings
import org.springframework.stereotype.Component

@Component
@Path("admin/integrations/mailbox/cron")
@Produces("application/json")
class CronSettingsResource : YouTrackSingletonResource<CronSettings>(CronSettings::class) {
    /**
     * Looked up on every access through the getter rather than stored, and cast to the
     * TransientEntity type the property declares.
     */
    override val value: TransientEntity get() = XdMailboxSettings.get().entity as TransientEntity
}
