package jetbrains.youtrack.persistent

import jetbrains.exodus.database.TransientEntity
import kotlinx.dnq.XdEntity

/**
 * Whether the entity changed in the current transaction in a property or link other than the named ones.
 */
fun XdEntity.hasChangesExcept(names: Set<String>): Boolean =
        (entity as TransientEntity).hasChangesExcepting(names.toTypedArray())
