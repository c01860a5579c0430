/*
 * Exposes an undirected many-to-many link of a source entity as a mutable collection. Adds,
 * removes and clear go to UndirectedAssociationSemantics with both link names, so each change
 * names both directions. Iteration reads the current links under name each time iterable is taken.
 * Bulk operations reuse the DatabaseEntities implementations.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.getQueryEngine

open class LinkDatabaseEntitiesManyToMany<Source : DatabaseEntity, Target : DatabaseEntity>(val source: Source, val name: String, val oppositeName: String, override val entityType: Class<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {

    override val queryEngine: QueryEngine = source.getQueryEngine()

    override fun iterator(): MutableIterator<Target> {
        return super<DatabaseEntities>.iterator()
    }

    /**
     * Returns true unconditionally. Each target can also be linked from other sources under
     * oppositeName.
     */
    override fun add(element: Target): Boolean {
        UndirectedAssociationSemantics.createManyToMany(unwrapSource(source), name, oppositeName, unwrapSource(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        UndirectedAssociationSemantics.removeManyToMany(unwrapSource(source), name, oppositeName, unwrapSource(element))
        return true
    }

    override fun addAll(elements: Collection<Target>): Boolean {
        return super<DatabaseEntities>.addAll(elements)
    }

    override fun removeAll(elements: Collection<Target>): Boolean {
        return super<DatabaseEntities>.removeAll(elements)
    }

    override fun retainAll(elements: Collection<Target>): Boolean {
        return super<DatabaseEntities>.retainAll(elements)
    }

    /**
     * Drops all links under name from this source and passes oppositeName for the far side.
     */
    override fun clear() {
        UndirectedAssociationSemantics.clearManyToMany(unwrapSource(source), name, oppositeName)
    }

    /**
     * Reads only the forward link name, so the result reflects the source's current associations.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)
}
