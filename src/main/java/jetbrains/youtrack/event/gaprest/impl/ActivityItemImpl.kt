/*
 * Adapts a single Event to the ActivityItem REST shape, computing each property from the wrapped
 * event on access. The author entity is wrapped through XodusDatabase, and the target is wrapped
 * by the event's category. The event may be omitted at construction, but most getters read it and
 * then throw.
 */
package jetbrains.youtrack.event.gaprest.impl

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.charisma.keyword.FilterField
import jetbrains.charisma.keyword.filterFieldAwareCollection
import jetbrains.charisma.persistence.user.User
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.events.AbstractEventCategory
import jetbrains.youtrack.api.events.Event
import jetbrains.youtrack.event.gaprest.ActivityCategory
import jetbrains.youtrack.event.gaprest.ActivityItem
import jetbrains.youtrack.event.rollback.getDebugInfo
import jetbrains.youtrack.gaprest.RestInternal
import jetbrains.youtrack.gaprest.db.XodusDatabase

abstract class ActivityItemImpl(private val _event: Event? = null) : ActivityItem() {

    /**
     * The id is "0-0." followed by the event entity's id string, or "0-0.0-0" when the event has
     * no entity.
     */
    override val id: String
        get() = "0-0.${event.entity?.toIdString() ?: "0-0"}"

    @RestInternal
    override val type: String
        get() = event.type.name

    override val category: ActivityCategory get() = ActivityCategory(event.category)

    override val author: User get() = XodusDatabase.wrap(User::class.java, event.author.entity)

    override val timestamp: Long get() = event.timestamp

    override val target: Entity? get() = event.category.wrapTarget(event.target) as Entity?
    override val targetMember: String? get() = event.memberName

    /**
     * Only an AbstractEventCategory can supply a field, so other categories or a null field yield
     * null.
     */
    override val field: FilterField? get() = event.category.let { (it as? AbstractEventCategory)?.getField(event)?.let { field -> filterFieldAwareCollection.wrap(field) } }


    override fun canAccess(): Boolean = true

    /**
     * Kept out of JSON so that only the derived properties are serialized, not the raw event.
     */
    @get:JsonIgnore
    val event: Event
        get() = _event ?: throw RuntimeException("Activity item entity is not initialized")

    @RestInternal
    override val debugInfo: String
        get() = "[${event.getDebugInfo()}]"
}
