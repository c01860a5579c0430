/*
 * Reports the number of online users to administrators, along with session and live-update
 * connection counts that are marked internal while the user count is public. Each number is read
 * once, when the instance is created.
 */
package jetbrains.youtrack.maintenance.rest

import jetbrains.charisma.maintenance.telemetry.sessionManager
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.rest.RestPublic
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.eventSource.eventSourceBus
import jetbrains.youtrack.eventSource.onlineUsersCounter
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.util.SingletonEntity

@RestPublic
open class OnlineUsers : SingletonEntity() {
    val users: Int = onlineUsersCounter.onlineUsersCount

    @RestInternal
    val sessions: Int = sessionManager.sessionsCount

    @RestInternal
    val liveUpdateConnections: Long = eventSourceBus.connectionsCount

    override fun canAccess(): Boolean = xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
}
