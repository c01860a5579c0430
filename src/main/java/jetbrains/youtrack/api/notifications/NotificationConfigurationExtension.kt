package jetbrains.youtrack.api.notifications

interface NotificationConfigurationExtension {
    /**
     * Gives the class of the extension; refName is the name it is referred to by.
     */
    fun getClazz(): Class<*>
    val refName: String
}
