/*
 * Wraps a database TransientEntity so that subclasses can expose it as a resource with typed
 * property delegates. An entity is attached through _setEntity, and until then id, entity,
 * session, property access and delete all throw IllegalStateException. The constructor method
 * finds the concrete entity type by reflecting on the declared type of the subclass's xdEntity
 * property. It then creates the entity through that type's new function, or falls back to a plain
 * session entity. Equality and hashing follow the attached entity, and the delegate factory
 * overrides plug the helper wrappers into DelegateProvider.
 */
package jetbrains.youtrack.gaprest.db

import com.fasterxml.jackson.annotation.JsonIgnore
import com.jetbrains.teamsys.dnq.association.PrimitiveAssociationSemantics
import com.jetbrains.teamsys.dnq.database.EntityOperations
import java.lang.reflect.InvocationTargetException
import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.gap.resource.metadata.Delegate
import jetbrains.gap.resource.metadata.DelegateProvider
import jetbrains.gap.resource.metadata.simple
import jetbrains.youtrack.gaprest.db.helpers.BooleanWrapper
import jetbrains.youtrack.gaprest.db.helpers.ByteWrapper
import jetbrains.youtrack.gaprest.db.helpers.IntWrapper
import jetbrains.youtrack.gaprest.db.helpers.LongWrapper
import jetbrains.youtrack.gaprest.db.helpers.StringWrapper
import jetbrains.youtrack.gaprest.db.helpers.StringWrapperNullable
import jetbrains.youtrack.gaprest.db.helpers.TextWrapper
import kotlin.reflect.KClass
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.full.memberFunctions
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.getEntityType

abstract class DatabaseEntity : DelegateProvider<DatabaseEntity>() {
    private var __entity__ : TransientEntity? = null

    /**
     * Goes through entity, so reading id before attachment throws.
     */
    override val id : String
        get() = entity.id.toString()

    @get:JsonIgnore
    val entity: TransientEntity
        get() = __entity__ ?: throw IllegalStateException("Entity is not saved")

    @get:JsonIgnore
    val session: TransientStoreSession
        get() = entity.store.threadSession ?: throw IllegalStateException("No current session")

    val entityType: String
        get() = xdEntityType?.entityType ?: ""

    @get:JsonIgnore
    abstract val xdEntity: XdEntity

    // Entity type of the concrete class declared by the "xdEntity" property, if any
    private val xdEntityType : XdEntityType<*>?
        get() {
            // Only properties declared on the runtime class itself are searched, so an xdEntity
            // declared on an intermediate superclass gives null here.
            val xdProp = this::class.declaredMemberProperties.find { it.name == "xdEntity" }
            // The base XdEntity type is rejected because it identifies no concrete entity type.
            return (xdProp?.returnType?.classifier as? KClass<*>)?.takeIf {
                it != XdEntity::class
            }?.let {
                getEntityType(it as KClass<XdEntity>)
            }
        }

    // Creates the entity through the type's new() method, or a plain session entity when no type is known
    fun constructor(vararg args: Any?): TransientEntity {
        xdEntityType
            ?.run {
                // With no arguments, the no-arg new() of the entity type is used directly.
                if (args.isEmpty()) {
                    return@constructor new().entity as TransientEntity
                }
                else {
                    try {
                        // Inside run, this is the entity type object, so reflection looks at the
                        // type's members and not at DatabaseEntity.
                        val xdEntityClass = this::class
                        val method = xdEntityClass
                            .memberFunctions
                            .firstOrNull {
                                // The parameter count includes the receiver, so for two args a
                                // new(a, b) with three parameters matches; only the count is
                                // compared, and the first overload with that arity wins.
                                it.name == "new" && it.parameters.size == args.size + 1
                            } ?: throw IllegalArgumentException("Class should have new() static method with ${args.size} parameters")

                        // The entity type object is passed as the receiver, followed by the args.
                        return (method.call(this, *args) as XdEntity).entity as TransientEntity
                    } catch (e: InvocationTargetException) {
                        // Reflection wraps errors thrown by new(), so the original exception is
                        // rethrown to the caller.
                        throw e.targetException
                    }
                }
            }
        // Reached only when no entity type is known; the simple class name becomes the entity type
        // name.
        return session.newEntity(this::class.java.simpleName) as TransientEntity
    }

    override fun equals(other: Any?) : Boolean {
        return if (other is DatabaseEntity)
            // Entities are compared only when both sides are attached; otherwise the inherited
            // equality is used.
            if (__entity__ != null && other.__entity__ != null)
                __entity__ == other.__entity__
            else
                super.equals(other)
        else false
    }

    override fun hashCode() : Int {
        // The hash changes once an entity is attached, so an instance must not sit in a hashed
        // collection across _setEntity.
        return if (__entity__ != null) __entity__.hashCode() else super.hashCode()
    }

    /**
     * The initializer argument is ignored; each primitive wrapper is built around simple() and
     * cast to the delegate type.
     */
    override fun <Self : DatabaseEntity> doCreateIntWrapper(initializer: (() -> Int?)?): Delegate<Self, Int?> =
        doCreateDelegate<Self, Int?> { IntWrapper<Self>(simple()) as Delegate<Self, Int?> }

    override fun <Self : DatabaseEntity> doCreateByteWrapper(initializer: (() -> Byte?)?): Delegate<Self, Byte?> =
        doCreateDelegate<Self, Byte?> { ByteWrapper<Self>(simple()) as Delegate<Self, Byte?> }

    override fun <Self : DatabaseEntity> doCreateBooleanWrapper(initializer: (() -> Boolean?)?): Delegate<Self, Boolean?> =
        doCreateDelegate<Self, Boolean?> { BooleanWrapper<Self>(simple()) as Delegate<Self, Boolean?> }

    override fun <Self : DatabaseEntity> doCreateLongWrapper(initializer: (() -> Long?)?): Delegate<Self, Long?> =
        doCreateDelegate<Self, Long?> { LongWrapper<Self>(simple()) as Delegate<Self, Long?> }

    override fun <Self : DatabaseEntity> doCreateStringWrapper(initializer: (() -> String?)?): Delegate<Self, String?> =
        doCreateDelegate<Self, String?> { StringWrapper<Self>(simple()) as Delegate<Self, String?> }

    /**
     * Nullable string and text variants go through doCreateNullableDelegate, and the result is
     * cast afterwards.
     */
    override fun <Self : DatabaseEntity> doCreateStringWrapperNullable(): Delegate<Self, String?> =
        doCreateNullableDelegate<Self> { StringWrapperNullable<Self>(simple()) } as Delegate<Self, String?>

    override fun <Self : DatabaseEntity> doCreateTextWrapper(): Delegate<Self, String?> =
        doCreateNullableDelegate<Self> { TextWrapper<Self>(simple()) } as Delegate<Self, String?>

    /**
     * Reads by property name, using the reified type's Java class, and throws when the stored
     * value is null.
     */
    final inline fun <reified Type : Comparable<*>> getRequiredProperty(name : String) : Type =
        PrimitiveAssociationSemantics.get(this.entity, name, Type::class.java, null) ?: throw IllegalStateException("Property $name is required")

    final inline fun <reified Type : Comparable<*>> getProperty(name : String, defaultValue: Type) : Type =
        PrimitiveAssociationSemantics.get(this.entity, name, Type::class.java, null) ?: defaultValue

    final inline fun <reified Type : Comparable<*>> getProperty(name : String) : Type? =
        PrimitiveAssociationSemantics.get(this.entity, name, Type::class.java, null)

    final inline fun <reified Type : Comparable<*>> setProperty(name: String, value: Type?) {
        PrimitiveAssociationSemantics.set(this.entity, name, value, Type::class.java)
    }

    /**
     * Must run before any member that reads entity.
     */
    fun _setEntity(entity: TransientEntity) {
        __entity__ = entity
    }

    fun delete() {
        EntityOperations.remove(entity)
    }
}
