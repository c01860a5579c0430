/*
 * Exposes stored Zendesk agreements as an admin REST collection, mapping each XdAgreement to the
 * Agreement REST type. Reads require ADMIN_READ_APP and changes require ADMIN_UPDATE_APP for the
 * logged-in user. Deletion removes the persistent agreement.
 */
package jetbrains.youtrack.zendesk.rest

import javax.ws.rs.Path
import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.defaultSecurityFilter
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.zendesk.persistent.XdAgreement
import kotlinx.dnq.toXd

@Path("admin/integrations/zendesk/agreements")
class ZendeskAgreementsResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdAgreement, Agreement::class.java), defaultSecurityFilter) {
    override fun getAll(): Sequence<DatabaseEntity> {
        // Wraps each raw entity through the mapping passed to the superclass, so callers receive
        // Agreement instances.
        return XdAgreement.all().entityIterable.asSequence().map { typeMapping.wrap(it) }
    }

    override fun assertAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
    }

    override fun assertUpdateAccess() {
        assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))
    }

    override fun doDelete(entity: DatabaseEntity) {
        if (entity is Agreement) {
            // Converts the wrapped entity back to its persistent form and deletes it there.
            entity.entity.toXd<XdAgreement>().delete()
            return
        }
        // Any other entity type is rejected with an exception that carries no message.
        throw IllegalArgumentException()
    }
}
