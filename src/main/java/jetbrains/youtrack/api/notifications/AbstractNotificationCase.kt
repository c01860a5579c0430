/*
 * Builds each component's template file name from the case name, the component type's suffix, and
 * ".ftl".
 */
package jetbrains.youtrack.api.notifications

abstract class AbstractNotificationCase(name: String, l10nTitleId: String, l10nDescriptionId: String)
    : AbstractNotificationGroup(name, l10nTitleId, l10nDescriptionId), DataAwareNotificationCase {

    override fun getTemplateId(type: NotificationComponentType): String = "$name${type.suffix()}.ftl"
}
