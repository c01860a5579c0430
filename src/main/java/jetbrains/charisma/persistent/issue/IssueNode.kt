package jetbrains.charisma.persistent.issue

import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.Entity

/**
 * An issue in an issue tree or list that a client shows: its id and whether it matches the query
 * the tree was built for (an issue that does not match is there for its matching subtasks).
 */
open class IssueNode(issue: EntityId? = null, var matches: Boolean = true) : Entity() {
    override var id: String = issue?.toString() ?: ""

    /**
     * The id of the issue, or null for a node without one.
     */
    val issue: EntityId? get() = if (id.isEmpty()) null else PersistentEntityId.toEntityId(id)

    override fun canAccess(): Boolean = true
}
