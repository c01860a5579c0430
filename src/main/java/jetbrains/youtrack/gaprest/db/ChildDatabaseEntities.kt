/*
 * Presents the to-many link called `name` on a source entity as a mutable collection of wrapped
 * target entities. Reads use the link's current entity iterable and a query engine taken from the
 * source. `add` and `remove` change the link through aggregation one-to-many semantics, which also
 * get `oppositeName`. `clear` empties the link by name alone.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.association.AggregationAssociationSemantics
import com.jetbrains.teamsys.dnq.association.AssociationSemantics
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.QueryEngine
import jetbrains.youtrack.gaprest.db.helpers.getQueryEngine

open class ChildDatabaseEntities<out Source : DatabaseEntity, Target : DatabaseEntity>(val source: Source, val name: String, val oppositeName: String, override val entityType: Class<out Target>) : DatabaseEntities<Target> {
    override val queryEngine: QueryEngine = getQueryEngine(source)

    /**
     * This is a getter, so each size, contains or iteration call reads the link as it is at that
     * moment.
     */
    override val iterable: Iterable<Entity>
        get() = AssociationSemantics.getToMany(unwrapSource(source), name)

    override fun add(element: Target): Boolean {
        AggregationAssociationSemantics.createOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        // This always returns true, even if the link did not change, so an inherited `addAll` with
        // any non-empty input also returns true.
        return true
    }

    override fun remove(element: Target): Boolean {
        AggregationAssociationSemantics.removeOneToMany(unwrapSource(source), name, oppositeName, unwrapTarget(element))
        return true
    }

    override fun clear() {
        AggregationAssociationSemantics.clearOneToMany(unwrapSource(source), name)
    }
}
