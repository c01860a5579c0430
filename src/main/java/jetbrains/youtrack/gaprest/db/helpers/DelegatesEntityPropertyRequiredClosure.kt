package jetbrains.youtrack.gaprest.db.helpers

import jetbrains.exodus.database.TransientEntity
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.metadata.Delegate

/**
 * Each call builds a new required property delegate, so reading a property that has no stored
 * value throws IllegalStateException.
 */
class DelegatesEntityPropertyRequiredClosure(private val entity: TransientEntity, private val oppositeName: String) : () -> Delegate<*, *> {
    override fun invoke(): Delegate<*, *> {
        // the concrete target type is erased here, only Comparable is known
        @Suppress("UNCHECKED_CAST")
        return EntityPropertyDelegate<Entity, Nothing>(entity, Comparable::class.java as Class<Nothing>, oppositeName)
    }
}
