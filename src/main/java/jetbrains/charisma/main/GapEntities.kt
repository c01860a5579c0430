@file:JvmName("GapEntities")

package jetbrains.charisma.main

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.entitystore.PersistentEntityId
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.simple
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.teamsys.dnq.runtime.util.DnqUtils
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.util.CustomFindableDatabaseEntity
import kotlin.reflect.KClass

/**
 * A link filter that lets every value through: for links whose targets need no access check.
 */
fun <R> noopSecurityFilter(): (R, Any?) -> Boolean = { _, _ -> true }

/**
 * A stored Long property that may be absent (read as null, unlike the plain long delegate).
 */
@Suppress("UNCHECKED_CAST")
fun <Self : DatabaseEntity> Self.long_nullable(): Delegate<Self, Long?> =
        doCreateNullableDelegate<Self> { LongNullableWrapper(simple()) } as Delegate<Self, Long?>

/**
 * The REST entity of the given class for the stored entity with that id, or null when there is
 * no such entity (or the id is malformed).
 */
fun <T : DatabaseEntity> findById(clazz: KClass<T>, id: String): T? {
    val entityId = try {
        PersistentEntityId.toEntityId(id)
    } catch (e: IllegalArgumentException) {
        return null
    }
    return try {
        DnqUtils.getCurrentTransientSession().getEntity(entityId)?.let { XodusDatabase.wrap(clazz, it) }
    } catch (e: EntityRemovedInDatabaseException) {
        null
    }
}

/**
 * Like [findById], but null also when the current user may not access the entity.
 */
fun <T : DatabaseEntity> findSecuredByIdOrNull(clazz: Class<T>, id: String): T? =
        findById(clazz.kotlin, id)?.takeIf { it.canAccess() }

/**
 * The entity again, as stored now, if it still exists and the current user may access it; found by its custom id
 * (an issue's readable id) when it provides one, as find() does.
 */
@Suppress("UNCHECKED_CAST")
fun <T : DatabaseEntity> T.findSecuredOrNull(): T? =
        if (this is CustomFindableDatabaseEntity<*> && providesCustomId()) customFind()?.let { XodusDatabase.wrap(sourceClazz() as Class<T>, it.entity) }?.takeIf { it.canAccess() }
        else findSecuredByIdOrNull(sourceClazz() as Class<T>, id)
