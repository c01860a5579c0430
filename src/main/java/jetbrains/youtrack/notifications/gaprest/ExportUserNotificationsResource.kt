/*
 * Serves the users/notifications REST endpoint, which returns stored user notifications as wrapped
 * database entities and rejects guests through assertAccess. getAll reads its query parameters
 * from the current request and selects notifications at or after a timestamp. The selection is
 * limited to the caller's own notifications unless an administrator asks for all of them. It can
 * be reversed and narrowed by local id, and each result is wrapped in either an uncompressed or a
 * compressed form. Malformed numeric parameters end the request with a 400 through safeToLong.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.ws.rs.BadRequestException
import javax.ws.rs.ForbiddenException
import javax.ws.rs.Path

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.xdNotificationsConfig
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.components.SequenceGetter
import jetbrains.gap.resource.components.impl.delegate.ReadOnlyEntityWithSubResources
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.rest.RestParametersExtractor

import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.reversed

import org.joda.time.DateTime
import org.springframework.stereotype.Component

import webr.framework.controller.BaseApplication

@Component
@Path("users/notifications")
open class ExportUserNotificationsResource : SequenceGetter<DatabaseEntity>, RestParametersExtractor {

    companion object {
        const val SINCE_PARAM = "since"
        const val ALL_PARAM = "all"
        const val REVERSE_PARAM = "reverse"
        const val SINCE_ID_PARAM = "sinceId"
        const val UNCOMPRESSED_PARAM = "uncompressed"
    }

    /**
     * One day ago, floored to the start of that minute, in epoch millis; for example, a request at
     * 10:15:42 yields 10:15:00 the previous day.
     */
    private val defaultSince get() = DateTime().minusDays(1).minuteOfDay().roundFloorCopy().millis

    override fun assertAccess() {
        if (xdLoggedInUser.isGuest) {
            throw ForbiddenException("Guest access prohibited.")
        }
    }

    override fun getAll(): Sequence<DatabaseEntity> {
        // Returns before any parameter is parsed, so malformed parameters cause no error while the
        // feature is off.
        if (!xdNotificationsConfig.enableRestNotifications) {
            return emptySequence()
        }

        val request = BaseApplication.getRequest()

        val since = request.getParameter(SINCE_PARAM)?.safeToLong() ?: defaultSince

        // toBoolean accepts "true" in any letter case, while reverse and uncompressed match only
        // the exact lowercase "true".
        val all = request.getParameter(ALL_PARAM)?.toBoolean() ?: false

        val reverse = request.getParameter(REVERSE_PARAM) == "true"

        val sinceId = request.getParameter(SINCE_ID_PARAM)?.safeToLong()

        // With sinceId only notifications with a greater local id are returned
        val notifications = sinceId?.let { id ->
                val xdResult = if (canAccessAllNotifications() && all)
                    // With sinceId the timestamp bound is inclusive (ge); without it the bound is
                    // exclusive (gt).
                    XdUserNotification.filter { n -> ge(n.timestamp, since) } else
                    XdUserNotification.filter { n ->
                    ge(n.timestamp, since) and eq(n.recipient, xdLoggedInUser) }

                // The id check runs in memory on the already ordered sequence; for example,
                // sinceId=5 keeps local ids 6 and above.
                maybeReversed(xdResult, reverse).asSequence().filter { notification ->
                    notification.entityId.localId > id
                }
            } ?: maybeReversed(
                if (canAccessAllNotifications() && all)
                    XdUserNotification.filter { n -> gt(n.timestamp, since) } else
                    XdUserNotification.filter { n ->
                        gt(n.timestamp, since) and eq(n.recipient, xdLoggedInUser)
                    }
        , reverse).asSequence()

        return when (request.getParameter(UNCOMPRESSED_PARAM) == "true") {
            true -> notifications.map { notification -> XodusDatabase.wrap(UserNotificationUncompressed::class.java, notification.entity) }
            false -> notifications.map { notification -> XodusDatabase.wrap(UserNotification::class.java, notification.entity) }
        }
    }

    /**
     * Both permissions are required; without them, all=true silently falls back to the caller's
     * own notifications.
     */
    private fun canAccessAllNotifications(): Boolean {
        return xdLoggedInUser.let {
            it.hasPermission(Permission.ADMIN_READ_APP) && it.hasPermission(Permission.READ_HIDDEN_STUFF)
        }
    }

    private fun maybeReversed(query: XdQuery<XdUserNotification>, reverse: Boolean) =
            if (reverse) query.reversed() else query

    override fun getElementResource(element: DatabaseEntity): Any {
        return ReadOnlyEntityWithSubResources(element as Entity)
    }

    /**
     * Any parse failure, such as "abc" or a number beyond the Long range, becomes a 400 response.
     */
    private fun String.safeToLong() = try {
        toLong()
    } catch (ex: Exception) {
        throw BadRequestException()
    }
}
