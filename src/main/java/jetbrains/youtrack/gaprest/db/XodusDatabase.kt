/*
 * Wraps raw store entities in DatabaseEntity subclasses by building an instance through a cached
 * reflective constructor and then attaching the entity with _setEntity. Every wrap overload ends
 * in the TransientEntity version, and wrapWithTypes and wrapWithTypeNames first pick the class
 * from the entity's type name. findEntity skips removed entities, and getOrCreateEnumValue
 * resolves enum constants from the store's cache or the current session's transaction.
 */
package jetbrains.youtrack.gaprest.db

import com.jetbrains.teamsys.dnq.database.EntityOperations
import com.jetbrains.teamsys.dnq.database.TransientEntityStoreImpl
import java.lang.reflect.Constructor
import java.util.concurrent.ConcurrentHashMap
import javax.ws.rs.NotFoundException
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityIterator
import kotlin.reflect.KClass
import kotlinx.dnq.XdEntityType

object XodusDatabase {
    /**
     * Declared constructors per class, read once by getOrPut and reused by later wrap calls.
     */
    private val cache = ConcurrentHashMap<Class<*>, Array<Constructor<*>>>()

    fun <Target : DatabaseEntity> wrap(clazz: KClass<out Target>, entity: Entity, vararg args: Any): Target {
        return wrap(clazz.java, entity, *args)
    }

    fun <Target : DatabaseEntity> wrap(clazz: Class<out Target>, entity: Entity, vararg args: Any): Target {
        // The cast throws ClassCastException when the entity is not a TransientEntity.
        return wrap(clazz, entity as TransientEntity, *args)
    }

    fun <Target : DatabaseEntity> wrap(clazz: Class<out Target>, entity: TransientEntity, vararg args: Any): Target {
        val constructors = cache.getOrPut(clazz) { clazz.declaredConstructors }

        // Only the parameter count is matched, so the first constructor with args.size parameters
        // wins; for example, no args selects the no-argument constructor, and newInstance throws
        // if the argument types differ.
        for (cons in constructors) {
            if (cons.parameterTypes.size == args.size) {
                @Suppress("UNCHECKED_CAST")
                val result: Target = cons.newInstance(*args) as Target
                result._setEntity(entity)
                return result
            }
        }
        throw IllegalArgumentException("Class must have a constructor with ${args.size} parameters")
    }

    fun wrapWithTypes(types: Map<XdEntityType<*>, Class<out DatabaseEntity>>, entity: Entity): DatabaseEntity {
        return wrapWithTypeNames(types.mapKeys { it.key.entityType }, entity)
    }

    fun wrapWithTypeNames(types: Map<String, Class<out DatabaseEntity>>, entity: Entity): DatabaseEntity {
        val c: Class<out DatabaseEntity> = types[entity.type] ?:
                throw NotFoundException("Entity class mapping not configured for persistent class ${entity.type}")

        return wrap(c, entity)
    }

    internal fun findEntity(clazz: Class<out DatabaseEntity>, entity: TransientEntity): DatabaseEntity? {
        if (EntityOperations.isRemoved(entity)) {
            return null
        }

        return wrap(clazz, entity)
    }

    internal fun getOrCreateEnumValue(store: TransientEntityStoreImpl, className: String, id: String): TransientEntity {
        val cached = store.getCachedEnumValue(className, id)
        val currentSession: TransientStoreSession = store.session
        // On a cache miss, the entity whose __ENUM_CONST_NAME__ equals id is looked up, and the
        // first match is cached for later calls.
        val entity = cached ?: run {
            val it: EntityIterator = currentSession.persistentTransaction.find(className, "__ENUM_CONST_NAME__", id).iterator()
            if (!it.hasNext()) {
                throw IllegalStateException("Instance not created: $className.$id")
            }
            it.next().apply {
                store.setCachedEnumValue(className, id, this)
            }
        }
        return currentSession.newEntity(entity)
    }
}
