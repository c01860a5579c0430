/*
 * Describes a notification group that may sit under a parent and carry templates; defaults make it
 * enabled, customizable, top-level, ordinal zero and template-free.
 */
package jetbrains.youtrack.api.notifications

interface NotificationGroup {
    val id: String

    val name: String

    val path: String

    val title: String
        get() = ""

    val description: String?
        get() = null

    val ordinal: Int
        get() = 0

    val customizable: Boolean
        get() = true

    val isEnabled: Boolean
        get() = true

    val parent: NotificationGroup?
        get() = null

    val templates: List<NotificationTemplateDescriptor>
        get() = emptyList<NotificationTemplateDescriptor>()
}
