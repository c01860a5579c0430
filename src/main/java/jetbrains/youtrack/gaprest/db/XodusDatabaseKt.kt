/*
 * Store extensions that fetch the current thread's session and load an entity by id, wrapped in
 * the requested DatabaseEntity class.
 */
@file:JvmName("XodusDatabaseKt")

package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession

val TransientEntityStore.session: TransientStoreSession
    get() = threadSession ?: throw IllegalStateException("No current session")

fun <Target : DatabaseEntity> TransientEntityStoreImpl.find(clazz: Class<out Target>, id: String): Target? {
    val entity = when {
        // Enum classes resolve by simple class name and constant id, while other classes parse id
        // into an entity id.
        EnumDatabaseEntity::class.java.isAssignableFrom(clazz) -> {
            XodusDatabase.getOrCreateEnumValue(this, clazz.simpleName, id)
        }
        else -> session.getEntity(session.toEntityId(id)) as TransientEntity
    }

    @Suppress("UNCHECKED_CAST")
    return XodusDatabase.findEntity(clazz, entity) as Target?
}
