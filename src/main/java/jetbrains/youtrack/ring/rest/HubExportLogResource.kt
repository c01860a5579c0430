/*
 * REST resource at admin/hub/exportLog that lists export log entries as JSON. Each stored
 * XdExportMessage is wrapped into a HubExportMessage through the type mapping. Listing needs the
 * admin read permission and updates need the admin update permission.
 */
package jetbrains.youtrack.ring.rest

import javax.ws.rs.Path
import javax.ws.rs.Produces
import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.ring.persistence.XdExportMessage
import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.take
import org.springframework.stereotype.Component

@Component
@Path("admin/hub/exportLog")
@Produces("application/json")
class HubExportLogResource : XodusRootEntitySequenceResource(
        gapStoreProvider,
        SimpleTypeMapping(XdExportMessage, HubExportMessage::class.java),
        defaultSecurityFilter) {

    /**
     * If assertAccess throws, the query never runs. The sequence is lazy, so each entity is
     * wrapped only when it is iterated.
     */
    override fun getAll(): Sequence<DatabaseEntity> = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)).let {
        // newest 50 messages first
        XdExportMessage.all().sortedBy(XdExportMessage::timestamp, false).take(50).entityIterable.asSequence().map { typeMapping.wrap(it) }
    }

    /**
     * Checks the admin update permission, which is stricter than the read permission used for
     * listing.
     */
    override fun assertUpdateAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }
}
