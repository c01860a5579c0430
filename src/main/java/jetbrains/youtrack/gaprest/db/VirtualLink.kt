package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.LinkEqual
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.queryEngine

/**
 * A virtual to-many link stored only as the to-one link oppositeName on each target, so membership
 * changes rewrite that link on the target.
 */
class VirtualLink<Self : DatabaseEntity, Target : DatabaseEntity>(
        val source: Self,
        val name: String,
        val oppositeName: String,
        override val entityType: Class<out Target>) : DatabaseEntities<Target> {

    override val queryEngine: QueryEngine = source.queryEngine

    // Targets are the entities whose opposite link points back to the source
    override val iterable: Iterable<Entity>
        get() = source.queryEngine.query(name, LinkEqual(oppositeName, unwrapSource(source)))

    override fun add(element: Target): Boolean {
        // Setting the target's to-one link replaces any earlier source, so the target moves here;
        // returns true even if it was already a member.
        DirectedAssociationSemantics.setToOne(unwrapTarget(element), oppositeName, unwrapSource(source))
        return true
    }

    override fun remove(element: Target): Boolean {
        // Clears the link only when it points to this source; returns false when the element was
        // not in this collection.
        val target = unwrapTarget(element)
        if (target.getLink(oppositeName) != unwrapSource(source)) return false
        DirectedAssociationSemantics.setToOne(target, oppositeName, null)
        return true
    }

    override fun clear() {
        iterable.forEach {
            DirectedAssociationSemantics.setToOne(it, oppositeName, null)
        }
    }
}
