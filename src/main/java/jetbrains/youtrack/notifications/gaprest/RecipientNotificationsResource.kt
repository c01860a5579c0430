/*
 * Lists one recipient's notifications over REST. getAll builds a query from the current request
 * and the recipient with extractXdQuery, then wraps each result's entity as a UserNotification.
 * Individual elements are exposed read-only.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.charisma.persistent.security.assertAccess
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission

import kotlinx.dnq.query.asSequence

import webr.framework.controller.BaseApplication
import jetbrains.youtrack.gaprest.db.XodusDatabase

class RecipientNotificationsResource(private val recipient: XdUser): SequenceGetter<UserNotification>,
  UserNotificationQueryExtractable {

    override fun getAll(): Sequence<UserNotification> {
        val req = BaseApplication.getRequest()
        return req.extractXdQuery(recipient).asSequence().map{ XodusDatabase.wrap(UserNotification::class.java, it.entity) }
    }

    override fun assertAccess() {
        val loggedInUser = xdLoggedInUser
        // Guests are refused even when they are the recipient. Any other user may read their own
        // list, and only holders of ADMIN_READ_APP may read another user's list.
        assertAccess(!loggedInUser.isGuest && (loggedInUser.hasPermission(Permission.ADMIN_READ_APP) || loggedInUser == recipient))
    }

    override fun getElementResource(element: UserNotification) = ReadOnlyEntityWithSubResources(element)
}
