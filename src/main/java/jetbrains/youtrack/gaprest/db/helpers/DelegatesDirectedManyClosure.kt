/*
 * Exposes directed link collection creation as a three-argument function value; unlike the
 * four-argument closures, it takes no opposite link name.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntities

internal object DelegatesDirectedManyClosure: (DatabaseEntity, String, Class<*>) -> Collection<*> {
    override fun invoke(source: DatabaseEntity, name: String, type: Class<*>): Collection<*> {
        return LinkDatabaseEntities<DatabaseEntity, DatabaseEntity>(source, name, type as Class<out DatabaseEntity>)
    }
}
