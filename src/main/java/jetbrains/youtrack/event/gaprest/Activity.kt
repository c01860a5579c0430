package jetbrains.youtrack.event.gaprest

import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.rest.RestPublic

/**
 * An entry of the activity stream: a group of activity items made by one author at about one time,
 * or a single change of its own kind (such as a removal).
 */
@RestPublic
abstract class Activity : Entity() {
    open val author: User?
        get() = null

    open val timestamp: Long?
        get() = null

    open val type: String?
        get() = null

    open val removed: Any?
        get() = null

    open val events: Iterable<ActivityItem>
        get() = emptyList()
}
