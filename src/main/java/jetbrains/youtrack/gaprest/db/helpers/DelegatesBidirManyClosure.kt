/*
 * Exposes bidirectional link collection creation as a four-argument function value.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.LinkDatabaseEntitiesBidirectional

internal object DelegatesBidirManyClosure: (DatabaseEntity, String, String, Class<*>) -> Collection<*> {
    override fun invoke(source: DatabaseEntity, name: String, oppositeName: String, type: Class<*>): Collection<*> {
        // Each call builds a new collection; the Class cast is unchecked under erasure, so the
        // type is not verified here.
        return LinkDatabaseEntitiesBidirectional<DatabaseEntity, DatabaseEntity>(source, name, oppositeName, type as Class<out DatabaseEntity>)
    }
}
