/*
 * Template descriptor that holds a file name and uses it as its string form.
 */
package jetbrains.youtrack.api.notifications

abstract class AbstractNotificationTemplateDescriptor(override val fileName: String) : NotificationTemplateDescriptor {

    override fun toString(): String {
        return fileName
    }
}
