package jetbrains.youtrack.notifications.data

import jetbrains.youtrack.api.notifications.NotificationReason

/**
 * Why the user gets the notification: the saved searches and tags that match the issue, the mentions, the
 * reason chosen for the cluster and the further reasons.
 */
class NotificationReasonJSON(private val reason: NotificationReason) {

    val savedSearchReasons: List<ReasonJSON>
        get() = reason.savedSearchReasons.map { ReasonJSON(it) }

    val tagReasons: List<ReasonJSON>
        get() = reason.tagReasons.map { ReasonJSON(it) }

    val mentionReasons: List<MentionReasonJSON>
        get() = reason.mentionReasons.map { MentionReasonJSON(it) }

    val clusterReason: ReasonJSON?
        get() = reason.clusterReason?.let { ReasonJSON(it) }

    val subreasons: List<ReasonJSON>
        get() = reason.subreasons.map { ReasonJSON(it) }
}
