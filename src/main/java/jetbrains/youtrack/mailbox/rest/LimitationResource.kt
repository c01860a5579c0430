/*
 * Serves mailbox integration limitations as JSON at admin/integrations/mailbox/limitation,
 * building a new object for each request.
 */
package jetbrains.youtrack.mailbox.rest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.EntityGetter
import org.springframework.stereotype.Component

@Component
@Path("admin/integrations/mailbox/limitation")
@Produces("application/json")
class LimitationResource : EntityGetter<MailboxIntegrationLimitations> {
    /**
     * Never returns null despite the nullable type, because each call constructs a new instance.
     */
    override fun doGet(): MailboxIntegrationLimitations? = MailboxIntegrationLimitations()

    /**
     * Overridden only to attach the GET and JSON annotations; the result comes from the inherited
     * getEntity.
     */
    @GET
    @Produces("application/json")
    override fun getEntity(): Entity = super.getEntity()
}
