package jetbrains.charisma.persistent.queries

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.EntityId
import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException

/**
 * The entity of the id in the session; null without a session or when the entity was deleted.
 */
fun EntityId.toTransientEntity(session: TransientStoreSession?): TransientEntity? = try {
    session?.getEntity(this) as TransientEntity?
} catch (e: EntityRemovedInDatabaseException) {
    null
}
