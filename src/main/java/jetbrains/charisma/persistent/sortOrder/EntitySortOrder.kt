package jetbrains.charisma.persistent.sortOrder

import com.fasterxml.jackson.annotation.JsonProperty
import jetbrains.gap.resource.Entity
import jetbrains.youtrack.gaprest.util.SingletonEntity

/**
 * A request to put an entity ([moved]) right after another ([leading]); without a leading entity
 * the moved one goes first.
 */
abstract class EntitySortOrder<T : Entity> : SingletonEntity() {
    @JsonProperty("leading")
    protected var leadingValue: T? = null

    @JsonProperty("moved")
    protected var movedValue: T? = null

    open val leading: T? get() = leadingValue

    open val moved: T? get() = movedValue

    abstract val sortedElementsCount: Int

    abstract fun resetOrder()
}
