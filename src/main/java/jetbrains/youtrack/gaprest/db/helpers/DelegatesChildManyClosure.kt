/*
 * Exposes child collection creation as a four-argument function value, passing source, name,
 * opposite name and target class through unchanged.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.youtrack.gaprest.db.ChildDatabaseEntities
import jetbrains.youtrack.gaprest.db.DatabaseEntity

internal object DelegatesChildManyClosure: (DatabaseEntity, String, String, Class<*>) -> Collection<*> {
    override fun invoke(source: DatabaseEntity, name: String, oppositeName: String, type: Class<*>): Collection<*> {
        // Builds a new collection on every call.
        return ChildDatabaseEntities<DatabaseEntity, DatabaseEntity>(source, name, oppositeName, type as Class<out DatabaseEntity>)
    }
}
