/*
 * Serves /inbox/folders: the list wraps every folder in inboxFolderPool in an InboxFolder, and a
 * single id is resolved through the pool, checked with canAccess and wrapped in a
 * SingleValueResource. Guests are refused by assertAccess. Both the list GET and the single-entity
 * read run in a read-write transaction.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType

import kotlin.reflect.KClass

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.SingleValueResource
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.filters.ReadWriteTransactional
import jetbrains.youtrack.notifications.thread.inboxFolderPool

import org.springframework.stereotype.Component

@Component
@Path("/inbox/folders")
@RestInternal
class InboxFolderResource : SequenceGetter<InboxFolder>, InboxRestParamExtractable {
    /**
     * Builds a new InboxFolder wrapper for each pool folder on every call.
     */
    override fun getAll(): Sequence<InboxFolder> = inboxFolderPool.folders.map(::InboxFolder).asSequence()

    override fun getElementById(id: String): Any {
        // An unknown id and a folder that fails canAccess both end in elementNotFound(id);
        // InboxFolder.canAccess always returns true.
        return inboxFolderPool.findFolder(id)?.let { InboxFolder(it).takeIf(InboxFolder::canAccess)?.let(::getElementResource) } ?: throw elementNotFound(id)
    }

    override fun getElementResource(element: InboxFolder): Any = object : SingleValueResource<InboxFolder>(element) {
        override val baseType: KClass<out InboxFolder>
            get() = InboxFolder::class
        // Read-write for the same reason as the list get below, since this read also returns
        // lastSeen.
        @ReadWriteTransactional
        override fun getEntity(): Entity = super.getEntity()
    }

    override fun assertAccess() {
        // Only logged-in users who are not guests pass.
        assertAccess(!xdLoggedInUser.isGuest)
    }

    /** Read-write: the first read of lastSeen makes the caller's notification profile (NotificationsUserProfile.of). */
    @GET
    @ReadWriteTransactional
    @Produces(MediaType.APPLICATION_JSON)
    override fun get(@QueryParam("query") query: String?, @QueryParam("\$skip") skip: Int?, @QueryParam("\$top") top: Int?): List<Entity>
            = super<SequenceGetter>.get(query, skip, top)
}
