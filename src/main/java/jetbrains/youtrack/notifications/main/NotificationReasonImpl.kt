/*
 * Copies any NotificationReason into concrete ReasonImpl values: the secondary constructor
 * converts each reason set and the optional cluster reason, then gathers them all into subreasons.
 */
package jetbrains.youtrack.notifications.main

import jetbrains.youtrack.api.notifications.NotificationReason
import jetbrains.youtrack.api.notifications.Reason

/**
 * With the no-arg constructor the lateinit sets and subreasons stay unset, and reading them throws
 * UninitializedPropertyAccessException.
 */
class NotificationReasonImpl() : NotificationReason {
    override lateinit var savedSearchReasons: Set<ReasonImpl>
    override lateinit var tagReasons: Set<ReasonImpl>
    override lateinit var mentionReasons: Set<ReasonImpl>
    override lateinit var subreasons: List<ReasonImpl>
    override var clusterReason: ReasonImpl? = null

    constructor(reason: NotificationReason) : this() {
        savedSearchReasons = reason.savedSearchReasons.map { ReasonImpl(it) }.toSet()
        tagReasons = reason.tagReasons.map { ReasonImpl(it) }.toSet()
        mentionReasons = reason.mentionReasons.map { ReasonImpl(it) }.toSet()
        clusterReason = reason.clusterReason?.let { ReasonImpl(it) }

        // The subreasons order is mentions, saved searches, tags, then the cluster reason only
        // when it is non-null.
        val list = ArrayList<ReasonImpl>()
        list.addAll(mentionReasons)
        list.addAll(savedSearchReasons)
        list.addAll(tagReasons)
        clusterReason?.let { list += it }

        subreasons = list
    }
}
