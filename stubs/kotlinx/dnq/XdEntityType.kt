// Stand-in written for this program: entity types over the in-memory entity store, written from their callers.
package kotlinx.dnq

import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.GetAll
import jetbrains.exodus.query.TreeKeepingEntityIterable
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.XdQueryImpl
import kotlinx.dnq.store.container.StaticStoreContainer
import kotlinx.dnq.store.container.StoreContainer
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1

/**
 * An entity type: the companion object of an entity class. Its name defaults to the simple name of that class.
 */
abstract class XdEntityType<out T : XdEntity>(entityType: String? = null, val storeContainer: StoreContainer = StaticStoreContainer) {
    /** The class of the entities of this type (the class whose companion this is). */
    val entityClass: Class<*> = javaClass.enclosingClass ?: javaClass

    val entityType: String = entityType ?: entityClass.simpleName

    val entityStore: TransientEntityStore get() = storeContainer.store

    init {
        XdModel.register(this)
    }

    @Suppress("UNCHECKED_CAST")
    open fun wrap(entity: Entity): T {
        val constructor = entityClass.getDeclaredConstructor(Entity::class.java)
        constructor.isAccessible = true
        return constructor.newInstance(entity) as T
    }

    /** The entity in the class of this type, whatever the entity's type (see [XdNaturalWrapper]). */
    open fun naturalWrap(entity: Entity): T = wrap(entity)

    /** All entities of this type and of the types that extend it. */
    fun all(): XdQuery<T> = XdQueryImpl(TreeKeepingEntityIterable(null, entityType, GetAll(), entityStore.queryEngine), this)

    /** The groups of properties whose values together are unique among the entities of this type. */
    open val compositeIndices: List<List<KProperty1<out @UnsafeVariance T, *>>> get() = emptyList()

    /** Creates an entity of this type in the current transaction (the older name of [new]). */
    open fun new_(init: T.() -> Unit = {}): T = new(init)

    /** Creates an entity of this type in the current transaction. */
    open fun new(init: T.() -> Unit = {}): T {
        val session = XdModel.currentSession(entityStore)
        val entity = session.newEntity(entityType)
        val xd = wrap(entity)
        xd.constructor()
        xd.init()
        return xd
    }
}

/** An entity type whose entities are created and queried as they are. */
open class XdNaturalEntityType<T : XdEntity>(entityType: String? = null, storeContainer: StoreContainer = StaticStoreContainer) :
    XdEntityType<T>(entityType, storeContainer)

/** An entity of an enumeration: its name is the name of the field that declares it. */
abstract class XdEnumEntity(entity: Entity) : XdEntity(entity) {
    val name: String get() = entity.getProperty(ENUM_CONST_NAME_FIELD) as String? ?: ""

    /** The name shown to people; the constant's name unless the enumeration says otherwise. */
    open val displayName: String get() = name

    companion object {
        const val ENUM_CONST_NAME_FIELD = "__ENUM_CONST_NAME__"
    }
}

/** The type of an enumeration; its values are declared with `val X by enumField { }`. */
abstract class XdEnumEntityType<T : XdEnumEntity>(entityType: String? = null, storeContainer: StoreContainer = StaticStoreContainer) :
    XdNaturalEntityType<T>(entityType, storeContainer) {

    private val fields = LinkedHashMap<String, T.() -> Unit>()

    /** Declares a value of the enumeration, named as the property: `val OPEN by enumField { }`. */
    fun enumField(init: T.() -> Unit = {}) = EnumFieldProvider(this, init)

    /** The names of the declared values, in declaration order. */
    val enumFieldNames: List<String> get() = fields.keys.toList()

    internal fun declare(name: String, init: T.() -> Unit) {
        fields[name] = init
    }

    /** The value of the given name, created in the current transaction if the store does not hold it yet. */
    fun get(name: String): T {
        val existing = all().entityIterable().firstOrNull { it.getProperty(XdEnumEntity.ENUM_CONST_NAME_FIELD) == name }
        if (existing != null) return wrap(existing)
        val init = fields[name] ?: throw IllegalArgumentException("$entityType has no value $name")
        return new {
            entity.setProperty(XdEnumEntity.ENUM_CONST_NAME_FIELD, name)
            init()
        }
    }

    /** Creates the values that the store does not hold yet. */
    fun initEnumValues() {
        fields.keys.forEach { get(it) }
    }
}

/** Declares a value of the enumeration, named as the property: `val OPEN by enumField { }`. */
fun <T : XdEnumEntity> XdEnumEntityType<T>.enumField(init: T.() -> Unit = {}) = EnumFieldProvider(this, init)

class EnumFieldProvider<T : XdEnumEntity>(private val type: XdEnumEntityType<T>, private val init: T.() -> Unit) {
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): ReadOnlyProperty<Any?, T> {
        type.declare(property.name, init)
        return ReadOnlyProperty { _, _ -> type.get(property.name) }
    }
}

internal fun XdQuery<*>.entityIterable(): Iterable<Entity> = (this as XdQueryImpl<*>).entities()

internal fun TransientStoreSession.entity(e: Entity): Entity = e
