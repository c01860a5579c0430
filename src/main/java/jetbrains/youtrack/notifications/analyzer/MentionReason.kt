package jetbrains.youtrack.notifications.analyzer

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.Reason
import kotlinx.dnq.XdEntity

/**
 * A notification sent because the recipient is @mentioned in the given entity (a description or
 * a comment). A mention is not a subscription, so it has no mask.
 */
abstract class MentionReason(entity: XdEntity) : Reason {
    abstract override val name: String
    abstract override val issueId: String
    override val type: String get() = "mention"
    override val underlyingEntity: Entity = entity.entity
    override val underlyingEntityId: String = entity.entity.toIdString()
    override val mask: Int get() = 0
}
