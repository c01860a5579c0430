/*
 * Exposes many-to-many link collection creation as a four-argument function value.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntitiesManyToMany

internal object DelegatesBidirManyManyClosure: (DatabaseEntity, String, String, Class<*>) -> Collection<*> {
    override fun invoke(source: DatabaseEntity, name: String, oppositeName: String, type: Class<*>): Collection<*> {
        // Each call builds a new collection; the type cast is unchecked.
        return LinkDatabaseEntitiesManyToMany<DatabaseEntity, DatabaseEntity>(source, name, oppositeName, type as Class<out DatabaseEntity>)
    }
}
