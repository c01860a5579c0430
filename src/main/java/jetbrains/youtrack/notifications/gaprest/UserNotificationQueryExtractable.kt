/*
 * Builds a query over user notifications from HTTP request parameters. extractXdQuery turns the
 * optional container, recipient, time-interval and read-flag values into filter nodes. It applies
 * the combined filter to all XdUserNotification entities through the private query helper. It then
 * flips the result order through maybeReversed when asked.
 */
package jetbrains.youtrack.notifications.gaprest

import javax.servlet.http.HttpServletRequest

import jetbrains.exodus.query.And
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.PropertyRange
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdNotification
import jetbrains.youtrack.notifications.persistence.XdUserNotification
import jetbrains.youtrack.rest.RestParametersExtractor
import jetbrains.youtrack.rest.TimeRestParamExtractable

import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.eq
import kotlinx.dnq.query.query
import kotlinx.dnq.query.reversed
import kotlinx.dnq.util.getDBName

interface UserNotificationQueryExtractable : RestParametersExtractor, TimeRestParamExtractable {

    fun HttpServletRequest.extractXdQuery(
        recipient: XdUser?
    ): XdQuery<XdUserNotification> {
        // Only the filters whose request parameters are present are combined with And
        val query = (listOf(
            extractIssue(CONTAINER_ID_PARAM)?.let { XdNotification::issue eq it },
            recipient?.let { XdUserNotification::recipient eq it },
            extractIntervalParams()?.let { (start, end) ->
                PropertyRange("timestamp", start ?: Long.MIN_VALUE, end ?: Long.MAX_VALUE)
            },
            extractBoolean(READ_TYPE_PARAM)?.let {
                XdUserNotification::read.getDBName(XdUserNotification::class) eq it
            }
        ).filterNotNull().reduceOrNull { a, b -> And(a, b) })
        // An absent reverse parameter keeps the default order.
        val reverse = extractBoolean(REVERSE_PARAM) ?: false
        return XdUserNotification.query(query).maybeReversed(reverse)
    }

    private fun <T : XdEntity> XdEntityType<T>.query(query: NodeBase?): XdQuery<T> {
        // A null node means no parameter produced a filter, so every entity of the type is
        // returned.
        return query?.let { all().query(it) } ?: all()
    }

    private fun <T : XdNotification> XdQuery<out T>.maybeReversed(reverse: Boolean): XdQuery<T> {
        // When reverse is false the query is returned as is.
        return if (reverse) reversed() else this
    }

    companion object {
        /**
         * Each constant here is a request parameter name read by extractXdQuery.
         */
        const val REVERSE_PARAM = "reverse"
        const val CONTAINER_ID_PARAM = "container"
        const val READ_TYPE_PARAM = "read"
    }
}
