// Stand-in written for this program: what happens to links when entities are deleted, written from its callers.
package kotlinx.dnq.link

import jetbrains.exodus.entitystore.Entity

/**
 * onDelete: what happens to the targets when the entity that holds the link is deleted (CASCADE deletes them,
 * the others just drop the link). onTargetDelete: what happens when a target is deleted (CASCADE deletes the
 * holder, CLEAR drops the link, the FAIL kinds refuse the delete).
 */
sealed class OnDeletePolicy {
    object FAIL : OnDeletePolicy()
    object CLEAR : OnDeletePolicy()
    object CASCADE : OnDeletePolicy()

    /** Refuses the delete, naming the linked entities by type with the given description. */
    class FAIL_PER_TYPE(val message: (linkedEntities: List<Entity>, hasMore: Boolean) -> String) : OnDeletePolicy()

    /** Refuses the delete, naming each linked entity with the given description. */
    class FAIL_PER_ENTITY(val message: (linkedEntity: Entity) -> String) : OnDeletePolicy()

    internal val fails: Boolean get() = this is FAIL || this is FAIL_PER_TYPE || this is FAIL_PER_ENTITY
}
