/*
 * Exposes a possibly null wrapped entity and its local id, both hidden from Jackson serialization.
 */
package jetbrains.youtrack.core.persistent

import com.fasterxml.jackson.annotation.JsonIgnore
import jetbrains.exodus.entitystore.Entity

interface EntityContainer<out T : Entity> {
    @get:JsonIgnore
    val wrappedEntity: T?

    @get:JsonIgnore
    val entityLocalId: Long
}
