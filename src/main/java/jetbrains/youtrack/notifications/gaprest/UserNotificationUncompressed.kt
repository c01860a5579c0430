package jetbrains.youtrack.notifications.gaprest

/**
 * A user notification whose content and metadata are given as stored text, not in their compressed form.
 */
open class UserNotificationUncompressed : UserNotification() {
    override val content: String? get() = xdEntity.getDecompressedContent()

    override val metadata: String? get() = xdEntity.getDecompressedMetadata()
}
