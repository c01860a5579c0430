package jetbrains.youtrack.api.notifications

interface NotificationReason {
    /**
     * @return reasons for each saved search of given user matching the issue
     */
    val savedSearchReasons: Set<Reason>

    /**
     * @return reasons for each tag of given user applied to the issue
     */
    val tagReasons: Set<Reason>
    /**
     * Contains the mention-based reasons.
     */
    val mentionReasons: Set<Reason>

    /**
     * @return reason based on relation between a user and an issue chosen as representative
     */
    val clusterReason: Reason?
    val subreasons: List<Reason>
}
