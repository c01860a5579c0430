/*
 * Serves mailbox rules at admin/integrations/mailbox/rules as a root entity sequence.
 * SimpleTypeMapping pairs stored XdMailboxRule entities with MailRule, and separate admin
 * permissions guard reading and updating.
 */
package jetbrains.youtrack.mailbox.rest

import javax.ws.rs.Path

import jetbrains.charisma.main.gapStoreProvider
import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.mapping.SimpleTypeMapping
import jetbrains.youtrack.gaprest.db.resource.XodusRootEntitySequenceResource
import jetbrains.youtrack.mailbox.persistence.XdMailboxRule

import org.springframework.stereotype.Component

@Component
@Path("admin/integrations/mailbox/rules")
class MailRulesResource : XodusRootEntitySequenceResource(gapStoreProvider, SimpleTypeMapping(XdMailboxRule, MailRule::class.java)) {

    /**
     * Reading requires the logged-in user to hold ADMIN_READ_APP.
     */
    override fun assertAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))

    /**
     * Updating requires ADMIN_UPDATE_APP, a separate check from the read permission.
     */
    override fun assertUpdateAccess() = assertAccess(xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP))

}
