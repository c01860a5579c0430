/*
 * An abstract notification job tied to one stored user notification, reading its issue, recipient
 * and debug info from it lazily on first use. Subclasses render each component type and may expose
 * notification data, and merging an older job folds that job's data into this one.
 */
package jetbrains.youtrack.notifications.sending

import jetbrains.youtrack.api.notifications.NotificationComponentType
import jetbrains.youtrack.api.notifications.NotificationData
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.notifications.persistence.XdUserNotification

abstract class RegisteredUserNotificationJob(id: Any, protected val notification: XdUserNotification) : NotificationJob(id) {
    protected val issue: XdIssue? by lazy { notification.issue }
    protected val recipient: XdUser by lazy { notification.recipient }

    abstract fun render(type: NotificationComponentType): String?

    open fun getData(): NotificationData? = null

    override val contentInfo by lazy { notification.getDebugInfo() }

    override fun merge(oldJob: NotificationJob) {
        super.merge(oldJob)
        // The base merge runs first, and an old job of any other type throws
        // IllegalArgumentException; the data is merged only when both jobs return non-null data.
        val oldRUNJ = oldJob as? RegisteredUserNotificationJob ?: throw IllegalArgumentException("Can different jobs")
        oldRUNJ.getData()?.let {
            getData()?.merge(it)
        }
    }

    protected open fun getCtxProject(): XdProject? {
        return null
    }

    override fun getRecipientInfo(): String {
        return recipient.login
    }
}
