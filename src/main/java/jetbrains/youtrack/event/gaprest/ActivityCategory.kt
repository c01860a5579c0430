package jetbrains.youtrack.event.gaprest

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.EventCategory
import jetbrains.youtrack.api.rest.RestPublic

/**
 * The category of an activity item, by its id (for example "CommentsCategory").
 */
@RestPublic
class ActivityCategory(private val category: EventCategory) : Entity() {
    override val id: String
        get() = category.id

    override fun canAccess(): Boolean = true
}
