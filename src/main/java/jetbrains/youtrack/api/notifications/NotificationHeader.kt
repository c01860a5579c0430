package jetbrains.youtrack.api.notifications

/**
 * Notification header templates should not reference any entities that can be removed from the DB at any time
 * (like GlobalSettings or YouTrackConfig) so it is safe to use [Entity.getId]
 */
interface NotificationHeader {
    /**
     * The value is the header template and the alias is its name in templates.
     */
    fun getValue(): String
    fun getAlias(): String
}
