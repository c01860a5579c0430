/*
 * Resolves REST entities against the database and persists them. Lookups run find, then
 * findEntityById, then the store, and findSecured adds an access check on top.
 * CustomFindableDatabaseEntity instances take a separate path through customFind. save, saveChild
 * and create build a fresh instance through a reflected no-argument constructor and copy values
 * into it, throwing a localized IllegalArgumentException when no such constructor exists.
 * findOrCreate chooses between updating a found entity and saving a new one, and the remaining
 * functions convert between Xodus entities and their XdEntity wrappers.
 */
package jetbrains.youtrack.gaprest.db.util

import com.jetbrains.teamsys.dnq.database.EntityOperations

import jetbrains.exodus.entitystore.EntityRemovedInDatabaseException
import jetbrains.exodus.env.ReadonlyTransactionException
import jetbrains.gap.resource.Entity
import jetbrains.gap.resource.apply
import jetbrains.gap.resource.pojo.sourceClazz
import jetbrains.youtrack.core.l10n.localizer
import jetbrains.youtrack.core.persistent.persistentEntityStore
import jetbrains.youtrack.gaprest.db.DatabaseEntity
import jetbrains.youtrack.gaprest.db.XodusDatabase
import jetbrains.youtrack.gaprest.db.find
import jetbrains.youtrack.gaprest.exception.LocalizedBadRequestException
import jetbrains.youtrack.gaprest.transientEntityStore

import kotlin.reflect.KMutableProperty1
import kotlin.sequences.asIterable

import kotlinx.dnq.XdEntity
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.toXd

/**
 * The incoming link value is resolved by find to an existing database entity rather than copied; a
 * null link stays null.
 */
fun <Source : DatabaseEntity, Type : DatabaseEntity> Source.applyLink(that: Entity, property: KMutableProperty1<Source, Type?>) {
    this.apply(that, property) { from -> property.get(from)?.find<DatabaseEntity>() as Type? }
}

/**
 * Immutable linked values are replaced, not edited: the current target's entity is removed and a
 * new one is saved from the incoming value, only when that provides the property.
 */
fun <Source : DatabaseEntity, Type : DatabaseEntity> Source.applyLinkToImmutable(that: Entity, property: KMutableProperty1<Source, Type?>) {
    if (that.provides(property)) {
        EntityOperations.remove(property.get(this)?.entity)
        // The incoming value for the property must be non-null here, or !! throws.
        this.apply(that, property) { from -> property.get(from)!!.save() }
    }
}

/**
 * Resolves like find, then rejects entities whose canAccess is false with the same message key
 * find uses for a missing id.
 */
fun <Target : DatabaseEntity> Target.findSecured(clazz: Class<out Target> = sourceClazz()): Target {
    val result = this.find(clazz)
    if (!result.canAccess()) {
        throw LocalizedBadRequestException("Helpers.cant_find_entity_with_id", result.id)
    }
    return result
}

fun <Target : DatabaseEntity> Target.find(clazz: Class<out Target> = sourceClazz()): Target {
    // A custom lookup takes priority over the id; the customFind result is wrapped as clazz, and
    // null means not found.
    if (this is CustomFindableDatabaseEntity<*> && this.providesCustomId()) {
        return ((this as CustomFindableDatabaseEntity<*>).customFind()?.entity)?.let { XodusDatabase.wrap(clazz, it) } as Target?
                ?: throw LocalizedBadRequestException("Helpers.cant_find_entity_by_provided_id")
    }
    // With neither a custom id nor an id, the lookup throws cant_find_entity.
    if (this.provides(Entity::id)) {
        return findEntityById(clazz, id) ?: throw LocalizedBadRequestException("Helpers.cant_find_entity_with_id", id)
    }
    throw LocalizedBadRequestException("Helpers.cant_find_entity")
}

/**
 * Returns null when the store finds nothing or the entity was removed, since
 * EntityRemovedInDatabaseException is swallowed.
 */
fun <Target : DatabaseEntity> findEntityById(clazz: Class<out Target>, entityId: String): Target? {
    try {
        val store = transientEntityStore
        val result = store.find(clazz, entityId)
        if (result != null) {
            val actualTypeName = result.entity.type
            val modelMetaData = store.modelMetaData
            val typeMetaData = modelMetaData?.getEntityMetaData(result.entityType)
            // Looking up a subtype's id with a supertype class passes through allSubTypes; the
            // reverse fails, and missing metadata also fails.
            if (typeMetaData != null && (typeMetaData.type == actualTypeName || typeMetaData.allSubTypes.contains(actualTypeName))) {
                return result
            } else {
                throw LocalizedBadRequestException("Helpers.invalid_entity_type")
            }
        }
    } catch (e: EntityRemovedInDatabaseException) {
    }
    return null
}

/**
 * Creates a new persistent entity of the same class and copies the provided values into it.
 *
 * @return the newly created entity
 */
fun <Target : DatabaseEntity> Target.save(): Target {
    return sourceClazz().let { clazz ->
        @Suppress("UNCHECKED_CAST")
        clazz.declaredConstructors.find { it.parameterTypes.isEmpty() }?.let {
            (it.newInstance() as Target).apply {
                // _setEntity runs before updateFrom, so values are copied onto an instance already
                // bound to its new entity.
                _setEntity(constructor())
                this.updateFrom(this@save)
            }
        }
    } ?: throw createRequireConstructorException()
}


/**
 * Creates a new persistent entity of the same class and copies the provided values into it.
 * In addition it also sets the provided [parent] to the provided [property].
 *
 * @param parent the parent [Entity] that should be written into the property
 * @param property the property to write the [parent] into
 *
 * @return the newly created entity
 */
fun <Source : DatabaseEntity, Target : DatabaseEntity> Target.saveChild(parent: Source?, property: KMutableProperty1<Target, Source?>): Target {
    return sourceClazz().let { clazz ->
        @Suppress("UNCHECKED_CAST")
        clazz.declaredConstructors.find { it.parameterTypes.isEmpty() }?.let {
            (it.newInstance() as Target).apply {
                _setEntity(constructor())
                // The parent link is set before values are copied from this.
                property.set(this, parent)
                this.updateFrom(this@saveChild)
            }
        }
    } ?: throw createRequireConstructorException()
}

/**
 * Creates a new instance of the same class with the values of this one, without creating a persistent entity.
 *
 * @return the newly created instance
 */
fun <Target : Entity> Target.create(): Target {
    return sourceClazz().let { clazz ->
        @Suppress("UNCHECKED_CAST")
        clazz.declaredConstructors.find { it.parameterTypes.isEmpty() }?.let {
            (it.newInstance() as Target).apply {
                // Unlike save, no entity is bound; only updateFrom copies values.
                updateFrom(this@create)
            }
        }
    } ?: throw createRequireConstructorException()
}

inline fun <reified Type : DatabaseEntity> XdEntity.kt(): Type {
    // Type is reified, so its class can be passed to XodusDatabase.wrap.
    return XodusDatabase.wrap(Type::class.java, entity) as Type
}

private fun createRequireConstructorException(): IllegalArgumentException {
    return IllegalArgumentException(localizer.localizedMsg("Helpers.class_must_have_a_constructor_with_0_parameters"))
}

@Throws(ReadonlyTransactionException::class)
fun assertReadOnly() {
    // Throws when the persistent store's environment is configured read-only and returns normally
    // otherwise.
    if (persistentEntityStore.environment.environmentConfig.envIsReadonly) {
        throw ReadonlyTransactionException()
    }
}

fun Any.toXdEntity(): Any {
    // Non-entity values pass through unchanged, so mixed values can be converted.
    if (this is jetbrains.exodus.entitystore.Entity) {
        return this.toXd()
    }
    return this
}

fun Any.fromXdEntity(): Any {
    // Unwraps an XdEntity to its underlying entity; any other value is returned as is.
    if(this is XdEntity) {
        return this.entity
    }
    return this
}

/**
 * Lets a query be used wherever an Iterable is expected.
 */
fun <T : XdEntity> XdQuery<out T>.asIterable() = asSequence().asIterable()

fun <T : DatabaseEntity> T.findOrCreate(save: (T.() -> T)? = null): T {
    // With an id, the existing entity is found, throwing if missing, and then updated from this.
    return if (this.provides(DatabaseEntity::id)) {
        find().apply {
            updateFrom(this@findOrCreate)
        }
    } else {
        // Without an id, the save lambda builds the result when given; otherwise save() creates a
        // new entity.
        save?.invoke(this) ?: save()
    }
}
