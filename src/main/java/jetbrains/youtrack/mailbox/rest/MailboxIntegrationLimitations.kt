/*
 * Publishes mailbox limits as a singleton entity that needs admin read permission to view and
 * admin update permission to change.
 */
package jetbrains.youtrack.mailbox.rest

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.util.SingletonEntity
import jetbrains.youtrack.mailbox.persistence.XdMailbox

open class MailboxIntegrationLimitations(
) : SingletonEntity() {
    /**
     * Taken from XdMailbox.maxTimeout when the instance is built.
     */
    val maxTimeOut = XdMailbox.maxTimeout
    open override fun canAccess() = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    open override fun canUpdate() = xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)
}
