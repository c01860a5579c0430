package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason

/**
 * The reasons of one notification gathered while the changes are analysed.
 */
class CompositeReason : NotificationReason {
    override val savedSearchReasons: MutableSet<Reason> = linkedSetOf()
    override val tagReasons: MutableSet<Reason> = linkedSetOf()
    override val mentionReasons: MutableSet<Reason> = linkedSetOf()
    override var clusterReason: Reason? = null

    /**
     * Mentions first, then saved searches, tags and the cluster reason.
     */
    override val subreasons: List<Reason>
        get() = mentionReasons.toList() + savedSearchReasons + tagReasons + listOfNotNull(clusterReason)

    fun addSavedSearchReason(reason: Reason) {
        savedSearchReasons.add(reason)
    }

    fun addTagReason(reason: Reason) {
        tagReasons.add(reason)
    }
}
