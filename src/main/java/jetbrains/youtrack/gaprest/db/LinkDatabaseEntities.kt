/*
 * Exposes a directed to-many link of a source entity as a mutable collection of targets. Reads
 * query the link by name through iterable. Writes go straight to DirectedAssociationSemantics on
 * the unwrapped source and target entities, so each change reaches the store at once and no local
 * copy is kept.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.DirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.getQueryEngine

open class LinkDatabaseEntities<Source : DatabaseEntity, Target : DatabaseEntity>(val source: Source, val name: String, override val entityType: Class<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {

    /**
     * Taken from the source once, at construction, and used by the inherited DatabaseEntities
     * query helpers.
     */
    override val queryEngine: QueryEngine = source.getQueryEngine()

    override fun iterator(): MutableIterator<Target> {
        return super<DatabaseEntities>.iterator()
    }

    /**
     * Reports true on every call, without checking whether the link already existed.
     */
    override fun add(element: Target): Boolean {
        DirectedAssociationSemantics.createToMany(unwrapSource(source), name, unwrapTarget(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        DirectedAssociationSemantics.removeToMany(unwrapSource(source), name, unwrapTarget(element))
        return true
    }

    override fun addAll(elements: Collection<Target>): Boolean {
        // The explicit super picks the DatabaseEntities implementation, since MutableCollection
        // also declares this member.
        return super<DatabaseEntities>.addAll(elements)
    }

    override fun removeAll(elements: Collection<Target>): Boolean {
        return super<DatabaseEntities>.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Target>): Boolean {
        return super<DatabaseEntities>.retainAll(elements)
    }

    override fun clear() {
        DirectedAssociationSemantics.clearToMany(unwrapSource(source), name)
    }

    /**
     * Rebuilt on each access, so iteration sees links added or removed since the last read.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)
}
