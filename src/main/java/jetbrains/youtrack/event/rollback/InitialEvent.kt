package jetbrains.youtrack.event.rollback

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.events.XdEventType
import jetbrains.youtrack.core.persistent.XdProjectDocument
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.event.persistent.XdAbstractEvent
import kotlinx.dnq.XdEntity
import kotlinx.dnq.toXd

/**
 * The value a member had when its container was created, told as an event of the creation
 * (xdEvent, when it is stored) by its author at that time.
 */
abstract class InitialEvent(
    override val container: Entity,
    override val target: Entity,
    private val xdEvent: XdAbstractEvent?,
    override val author: XdUser,
    override val timestamp: Long,
    override val memberName: String
) : CategorizableEvent() {
    override val id: Long get() = xdEvent?.id ?: 0
    override val activityId: String get() = xdEvent?.entity?.toIdString() ?: (container.toIdString() + "." + memberName)
    override val type: XdEventType get() = if (isPropertyChange) XdEventType.MODIFY_PROPERTY else XdEventType.MODIFY_LINK
    override val marker: Byte get() = xdEvent?.marker ?: 0
    override val entity: Entity? get() = xdEvent?.entity
    override val project: XdProject get() = xdEvent?.project ?: (container.toXd<XdEntity>() as XdProjectDocument).project
    override val isVisible: Boolean get() = true
}
