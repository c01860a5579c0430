/*
 * Exposes virtual link creation as a four-argument function value; each call returns a new
 * VirtualLink, and the target class cast is unchecked.
 */
package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.VirtualLink

internal object DelegatesVirtualClosure: (DatabaseEntity, String, String, Class<*>) -> Collection<*> {
    override fun invoke(source: DatabaseEntity, name: String, oppositeName: String, type: Class<*>): Collection<*> {
        return VirtualLink<DatabaseEntity, DatabaseEntity>(source, name, oppositeName, type as Class<out DatabaseEntity>)
    }
}
