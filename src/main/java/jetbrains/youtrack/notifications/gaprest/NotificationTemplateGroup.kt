/*
 * Wraps a `NotificationGroup` as a read-only REST entity, reading every property from the group on
 * each access. Subgroups and templates are rebuilt as new wrappers on every read, so nothing is
 * cached between requests.
 */
package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.notifications.NotificationGroup
import jetbrains.youtrack.core.security.Permission
import jetbrains.charisma.persistent.xdLoggedInUser

open class NotificationTemplateGroup(private val group: NotificationGroup) : Entity() {
    open override val id: String get() = group.id
    open val name: String get() = group.name
    open val path: String get() = group.path
    open val title: String get() = group.title
    open val description: String? get() = group.description
    open val enabled: Boolean get() = group.isEnabled
    open val customizable: Boolean get() = group.customizable


    open val subgroups: Collection<NotificationTemplateGroup>
        get() = notificationPool.findSubgroups(group).map { NotificationTemplateGroup(it) }

    open val templates: Collection<NotificationTemplate>?
        get() = group.templates.map { NotificationTemplate(it) }

    /**
     * Listing is open to users who can update projects or read app administration.
     */
    open override fun canAccess() = xdLoggedInUser.hasPermission(Permission.UPDATE_PROJECT) || xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)
}
