package jetbrains.youtrack.event.gaprest

import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic

/**
 * One change in the activity stream of an issue or article: who made it and when, what it changed
 * (target, and its member or field) and the values it removed and added.
 */
@RestPublic
abstract class ActivityItem : Activity() {
    abstract override val type: String
    abstract val category: ActivityCategory
    abstract override val author: User
    abstract override val timestamp: Long
    abstract val target: Entity?
    abstract val targetMember: String?
    abstract val field: FilterField?

    open val added: Any?
        get() = null

    override val removed: Any?
        get() = null

    abstract val debugInfo: String
}
