/*
 * Open implementation of NotificationConfigurationExtension; clazz and refName are lateinit, so
 * reading either before assignment throws.
 */
package jetbrains.youtrack.api.notifications

open class StaticNotificationConfigurationExtension : NotificationConfigurationExtension {

    override lateinit var clazz: Class<*>

    override lateinit var refName: String

}
