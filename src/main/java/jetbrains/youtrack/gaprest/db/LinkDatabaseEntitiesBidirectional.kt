/*
 * Exposes an undirected one-to-many link of a source entity as a mutable collection of targets.
 * Writes pass both name and oppositeName to UndirectedAssociationSemantics so both ends of the
 * link are named in each change. Reads query only name from the source side. The bulk operations
 * take the DatabaseEntities implementations, chosen with super because MutableCollection declares
 * the same members.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import com.jetbrains.teamsys.dnq.association.UndirectedAssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.getQueryEngine

open class LinkDatabaseEntitiesBidirectional<Source : DatabaseEntity, Target : DatabaseEntity>(val source: Source, val name: String, val oppositeName: String, override val entityType: Class<out Target>) : DatabaseEntities<Target>, MutableCollection<Target> {

    override val queryEngine: QueryEngine = source.getQueryEngine()

    override fun iterator(): MutableIterator<Target> {
        return super<DatabaseEntities>.iterator()
    }

    /**
     * Returns true whatever the store's state, so a duplicate add still reports a change.
     */
    override fun add(element: Target): Boolean {
        UndirectedAssociationSemantics.createOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    override fun remove(element: Target): Boolean {
        UndirectedAssociationSemantics.removeOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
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
     * Clears every target under name from the source, passing oppositeName for the reverse side.
     */
    override fun clear() {
        UndirectedAssociationSemantics.clearOneToMany(unwrapSource(source), name, oppositeName)
    }

    /**
     * Only name is read here; oppositeName matters only to the write calls above.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)
}
