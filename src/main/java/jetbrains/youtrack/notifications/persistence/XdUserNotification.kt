/*
 * Stores a notification for one user, with an optional sender, an optional issue, a case name, a
 * blob payload and a read flag. The case is looked up from its name through the notification pool.
 * The debug summary adds events and a container read through a user-notification extension.
 */
package jetbrains.youtrack.notifications.persistence

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.NotificationCase
import jetbrains.youtrack.core.legacy.LegacyStoreContainer
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.gaprest.notificationPool
import kotlinx.dnq.XdNaturalEntityType
import kotlinx.dnq.link.OnDeletePolicy
import kotlinx.dnq.xdBlobStringProp
import kotlinx.dnq.xdBooleanProp
import kotlinx.dnq.xdLink0_1
import kotlinx.dnq.xdLink1
import kotlinx.dnq.xdStringProp

class XdUserNotification(entity: Entity) : XdNotification(entity) {
    companion object : XdNaturalEntityType<XdUserNotification>("UserNotification", LegacyStoreContainer)

    /**
     * Deleting the recipient deletes its notifications, so every stored notification keeps a
     * recipient.
     */
    var recipient: XdUser by xdLink1(XdUser, onDelete = OnDeletePolicy.CASCADE)
    /**
     * Deleting the sender only clears this link, and the debug line then shows "?-?" in its place.
     */
    var sender: XdUser? by xdLink0_1(XdUser, onDelete = OnDeletePolicy.CLEAR)
    var cluster: XdIssue? by xdLink0_1(XdIssue, onDelete = OnDeletePolicy.CLEAR)
    var caseName: String? by xdStringProp()
    var notificationData: String? by xdBlobStringProp()
    var read: Boolean by xdBooleanProp()

    val case: NotificationCase?
        get() {
            /**
             * Looked up again on every read; a null caseName yields null without calling the pool.
             */
            return caseName?.let { notificationPool.findNotificationCaseByName(it) }
        }

    // [id:alias:timestamp:container:firstEvent#lastEvent:sender#recipient], the event range only when events exist
    override fun getDebugInfo() = with(findUserNotificationExtension(this)) {
        // takeIf turns an empty event list into null, so the event range segment is left out
        // below.
        val events = getXdEvents(this@XdUserNotification).toList().takeIf { it.isNotEmpty() }
        val container: XdProjectDocument? = readContainer(this@XdUserNotification) as? XdProjectDocument
        // A missing container, or one that is not a project document, is shown as "?-?".
        val containerId = container?.idReadable ?: "?-?"

        StringBuilder().apply {
            append("[")
            append("${xdId}:")
            append("${(case?.header?.getAlias()) ?: "??"}:")
            append("${timestamp}:")
            append("$containerId:")
            events?.let { append("${it.first().xdId}#${it.last().xdId}:") }
            append("${sender?.xdId ?: "?-?"}#${recipient.xdId}")
            append("]")
        }.toString()
    }
}
