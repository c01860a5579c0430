package jetbrains.youtrack.api.notifications

/**
 * Represents constant resource for notification data. Type of data is sealed via generic parameter.
 */
interface NotificationDataProperty<P> {
    /**
     * The name is the key; the type is a string label that sits next to the generic type.
     */
    val name: String
    val type: String
}
