/*
 * Admin REST collection of mailboxes. Reads need ADMIN_READ_APP and updates need ADMIN_UPDATE_APP.
 * Deletion runs as a background user job instead of in the request. The testConnection endpoint
 * builds a mailbox from the posted data, checks its connection, and then aborts the request
 * session so that mailbox is never stored.
 */
package jetbrains.youtrack.mailbox.rest

import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.container.AsyncResponse
import javax.ws.rs.container.Suspended
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.TransactionalResourceFilter
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.gaprest.db.util.assertReadOnly
import jetbrains.youtrack.mailbox.MailboxConnection
import jetbrains.youtrack.mailbox.persistence.XdMailbox

import kotlinx.dnq.toXd

import org.glassfish.jersey.server.ContainerRequest
import org.springframework.stereotype.Component

@Component
@Path("admin/integrations/mailbox/mailboxes")
class MailboxesResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdMailbox, Mailbox::class.java)) {

    override fun assertAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
    }

    override fun assertUpdateAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }

    override fun doDelete(entity: DatabaseEntity) {
        assertReadOnly()
        // The job name is built from the mailbox URL while still inside the request, before the
        // job itself runs.
        userActionJobContainer.submitJobIfAbsent("Remove mailbox ${(entity as Mailbox).xdEntity.url}") {
            // The job runs outside the request's transaction, so it opens its own and re-resolves
            // the entity before deleting it.
            transactional {
                entity.entity.toXd<XdMailbox>().delete()
            }
        }
    }

    @POST
    @Path("testConnection")
    fun sendTestEmail(@Suspended response: AsyncResponse, testData: Mailbox, @Context request: ContainerRequest) {
        assertAccess()
        // doCreate turns the posted data into a real XdMailbox in the current session, which
        // MailboxConnection needs.
        val mailbox = doCreate(testData).entity.toXd<XdMailbox>()
        // Both callbacks resume the suspended response: success with an empty 200, failure with
        // the value the check passes in.
        MailboxConnection(mailbox).check(
                { response.resume(Response.ok().build()) },
                { response.resume(it) }
        )
        // the mailbox created for the check is discarded with the session
        TransactionalResourceFilter.abortSession(request)
    }
}
