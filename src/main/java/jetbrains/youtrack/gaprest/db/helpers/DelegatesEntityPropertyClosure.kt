package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.Delegate

/**
 * Each call builds a new nullable property delegate bound to entity, so a missing value reads as
 * null rather than failing.
 */
class DelegatesEntityPropertyClosure(private val entity: TransientEntity, private val oppositeName: String) : () -> Delegate<*, *> {
    override fun invoke(): Delegate<*, *> {
        // the concrete target type is erased here, only Comparable is known
        @Suppress("UNCHECKED_CAST")
        return EntityPropertyNullableDelegate<Entity, Nothing>(entity, Comparable::class.java as Class<Nothing>, oppositeName)
    }
}
