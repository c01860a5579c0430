package jetbrains.youtrack.notifications.analyzer

import jetbrains.exodus.entitystore.Entity
import jetbrains.youtrack.api.notifications.Reason
import jetbrains.youtrack.persistent.XdWatchRule

/**
 * A notification sent because the issue is in a watched folder (a saved search or a tag) of the
 * recipient: the folder is the underlying entity and the rule's mask tells which changes count.
 */
abstract class WatchFolderReason(rule: XdWatchRule, override val issueId: String) : Reason {
    override val name: String = rule.watchFolder.name
    override val underlyingEntity: Entity = rule.watchFolder.entity
    override val underlyingEntityId: String = underlyingEntity.toIdString()
    override val mask: Int = rule.mask
}
