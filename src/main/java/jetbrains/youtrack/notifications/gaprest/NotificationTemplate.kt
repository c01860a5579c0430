/*
 * Exposes one notification template as a REST entity whose content and override flag are not
 * stored fields but are read and written through `notificationTemplateManager` on every access.
 * The descriptor's file name is the lookup key, and `project` picks the scope: a project's own
 * copy when set, the global one when null. The same null check on `project` decides which
 * permissions `canAccess` and `canUpdate` demand. `updateFrom` applies `content` before
 * `overrided`, so an incoming `overrided` of false is handled after any content write.
 */
package jetbrains.youtrack.notifications.gaprest

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.persistent.Project
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.PropertyDelegate
import jetbrains.gap.resource.metadata.delegate
import jetbrains.youtrack.api.notifications.NotificationTemplateDescriptor
import jetbrains.youtrack.core.security.Permission
import kotlin.reflect.KProperty

open class NotificationTemplate(@get:JsonIgnore val descriptor: NotificationTemplateDescriptor? = null,
                                @get:JsonIgnore val project: Project? = null) : DelegateProvider<Entity>() {
    /**
     * Both the id and the file name dereference `descriptor` with `!!`, so an instance built with
     * the default null descriptor throws as soon as either is read.
     */
    override val id: String get() = descriptor!!.getId()
    open fun getFileName() = descriptor!!.fileName

    var content by delegate {
        object : PropertyDelegate<NotificationTemplate, String>() {
            override fun getValue(thisRef: NotificationTemplate, property: KProperty<*>): String {
                // The manager returns the scoped content or creates a stub; `!!` turns a null
                // result into an exception rather than an empty string.
                return notificationTemplateManager.getTemplateContentOtherwiseCreateStub(thisRef.getFileName(), thisRef.project?.xdEntity)!!
            }

            override fun setValue(thisRef: NotificationTemplate, property: KProperty<*>, value: String) {
                notificationTemplateManager.saveTemplateContent(thisRef.project?.xdEntity, thisRef.getFileName(), value)
            }
        }
    }

    var overrided by delegate {
        object : PropertyDelegate<NotificationTemplate, Boolean>() {
            /**
             * True exactly when a custom template exists for this file name in this scope, so it
             * reads false for a project that has no copy of its own.
             */
            override fun getValue(thisRef: NotificationTemplate, property: KProperty<*>) = notificationTemplateManager.findCustomNotificationTemplate(thisRef.getFileName(), thisRef.project?.xdEntity) != null

            // Clearing the flag drops the custom template; setting it has no effect here
            override fun setValue(thisRef: NotificationTemplate, property: KProperty<*>, value: Boolean) {
                if (value == false) {
                    notificationTemplateManager.deleteCustomNotificationTemplate(thisRef.getFileName(), thisRef.project?.xdEntity)
                }
            }
        }
    }

    open val description: String
        get() = notificationTemplateManager.getTemplateDescription(getFileName(), project?.xdEntity)


    /**
     * Uses `descriptor!!.fileName` directly instead of `getFileName()`, so a subclass overriding
     * the file name still lists the descriptor's variables.
     */
    open fun getAvailableVariables(): Collection<TemplateVariable> = notificationPool.findAvailableVariables(descriptor!!.fileName).map { TemplateVariable(it.name, it.type) }

    /**
     * A project template is readable by anyone who can update that project; a global one needs
     * `ADMIN_READ_APP`.
     */
    open override fun canAccess() = if (project != null) project!!.canUpdate() else xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP)

    /**
     * Writes follow the same project rule, but a global template needs `ADMIN_UPDATE_APP` rather
     * than read permission.
     */
    open override fun canUpdate() = if (project != null) project!!.canUpdate() else xdLoggedInUser.hasPermission(Permission.ADMIN_UPDATE_APP)

    override fun updateFrom(that: Entity) {
        apply(that, NotificationTemplate::content)
        apply(that, NotificationTemplate::overrided)
    }
}
