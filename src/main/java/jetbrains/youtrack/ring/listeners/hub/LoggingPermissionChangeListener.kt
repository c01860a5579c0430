/*
 * Logs, at debug level, each user whose permissions changed and each global permission cache
 * update, and changes nothing else.
 */
package jetbrains.youtrack.ring.listeners.hub

import jetbrains.youtrack.api.ring.UserPermissionChangeListener
import jetbrains.youtrack.core.persistent.user.XdUser
import kotlin.sequences.Sequence
import mu.KLogging
import org.springframework.stereotype.Component

@Component
class LoggingPermissionChangeListener : UserPermissionChangeListener {
    companion object : KLogging()
    override fun permissionsChanged(users: Sequence<XdUser>) {
        /**
         * Writes one debug line per user, so an empty sequence logs nothing.
         */
        users.forEach { logger.debug("User ${it.login} has its permissions changed") }
    }

    override fun permissionsChanged() {
        logger.debug("Global permission cache update event has been fired")
    }
}
