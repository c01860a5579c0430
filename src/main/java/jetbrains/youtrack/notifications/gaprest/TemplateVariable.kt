package jetbrains.youtrack.notifications.gaprest

import jetbrains.gap.resource.Entity

/**
 * A variable that a notification template may use: its name and the simple name of its type. Whoever may read
 * the template may read its variables.
 */
class TemplateVariable(val name: String, val type: String) : Entity() {
    override val id: String
        get() = name

    override fun canAccess() = true
}
