/*
 * Pairs a class with a reference name for configuration extensions.
 */
package jetbrains.youtrack.api.notifications

interface NotificationConfigurationExtension {
    val clazz: Class<*>
    val refName: String
}
