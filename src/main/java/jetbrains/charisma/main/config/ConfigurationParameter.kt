package jetbrains.charisma.main.config

/**
 * Start-up parameters of the application. A parameter is read from the JVM system properties; the
 * named entries list the keys under which the same parameter may be given, the first one found wins.
 */
enum class ConfigurationParameter(vararg keys: String) {
    DOMAIN("domain"),
    DISABLE_NOTIFICATIONS("jetbrains.youtrack.disableNotifications"),
    ENABLE_PERSISTENT_NOTIFICATIONS("jetbrains.youtrack.enablePersistentNotifications");

    val key: List<String> = keys.toList()

    val value: String?
        get() = key.asSequence().mapNotNull { getParameter(it) }.firstOrNull()

    companion object {
        @JvmStatic
        fun getParameter(key: String): String? = System.getProperty(key)

        @JvmStatic
        fun getParameter(key: String, defaultValue: String): String = getParameter(key) ?: defaultValue
    }
}
