// Stand-in written for this program: helpers over entity classes and their metadata, written from their callers.
package kotlinx.dnq.util

import jetbrains.exodus.database.TransientEntity
import jetbrains.exodus.database.TransientEntityStore
import jetbrains.exodus.entitystore.Entity
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.link.XdLink
import kotlinx.dnq.query.XdQuery
import kotlinx.dnq.query.asQuery
import kotlinx.dnq.simple.XdProperty
import kotlinx.dnq.toXd
import kotlin.jvm.internal.CallableReference
import kotlin.jvm.internal.ClassBasedDeclarationContainer
import kotlin.reflect.KClass
import kotlin.reflect.KProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.extensionReceiverParameter

/** The class that declares the property (for a property reference; the receiver's class for an extension), if known. */
fun KProperty<*>.ownerClass(): Class<*>? =
    (runCatching { extensionReceiverParameter?.type?.classifier }.getOrNull() as? KClass<*>)?.java
        ?: ((this as? CallableReference)?.owner as? ClassBasedDeclarationContainer)?.jClass
        ?: delegatedProperty()?.ownerClass()

/** The class whose start registers the property's delegate: its class, or for a top-level property its file's class. */
fun KProperty<*>.declaringClass(): Class<*>? =
    ((this as? CallableReference)?.owner as? ClassBasedDeclarationContainer)?.jClass ?: delegatedProperty()?.declaringClass()

/** The property that an object implementing KProperty by delegation (`object : KProperty1<...> by Xd::prop`) stands for. */
private fun KProperty<*>.delegatedProperty(): KProperty<*>? =
    javaClass.declaredFields.firstOrNull { it.name.startsWith("\$\$delegate_") }?.let { it.isAccessible = true; it.get(this) as? KProperty<*> }

/** The entity type of the class that declares the property. */
@Suppress("UNCHECKED_CAST")
fun <T : XdEntity> KProperty1<in T, *>.entityTypeOfOwner(): XdEntityType<T> =
    XdModel.entityTypeOf(ownerClass() ?: throw IllegalArgumentException("Can't find the owner of $this")) as XdEntityType<T>

/** The entity type of the class (the companion object of it or of its nearest superclass that has one). */
@Suppress("UNCHECKED_CAST")
val <T : XdEntity> Class<T>.entityType: XdEntityType<T>
    get() = XdModel.entityTypeOf(this) as XdEntityType<T>

val <T : XdEntity> KClass<T>.entityType: XdEntityType<T>
    @JvmName("entityTypeOfKClass") get() = java.entityType

@JvmName("getEntityTypeOfKClass")
fun <T : XdEntity> KClass<T>.getEntityType(): XdEntityType<T> = java.entityType

fun <T : XdEntity> getEntityType(kClass: KClass<T>): XdEntityType<T> = kClass.java.entityType

inline fun <reified T : XdEntity> getEntityType(): XdEntityType<T> = T::class.java.entityType

/** The entity type of the entity's class. */
val XdEntity.entityType: XdEntityType<*> get() = javaClass.entityType

/** The entity type that a link property leads to. */
fun linkTargetType(property: KProperty1<*, *>): XdEntityType<*> {
    XdModel.linkOf(property)?.let { return it.oppositeEntityType }
    throw IllegalArgumentException("$property is not a known link")
}

/** The stored name of a property. */
fun KProperty<*>.getDBName(): String = XdModel.dbNameOf(this)
fun KProperty<*>.getDBName(entityType: XdEntityType<*>): String = XdModel.dbNameOf(this, entityType.entityClass)
fun KProperty<*>.getDBName(kClass: KClass<*>): String = XdModel.dbNameOf(this, kClass.java)
val KProperty<*>.dbName: String get() = getDBName()

/** Whether the entity's property holds a value (for a link: a target). */
fun <R : XdEntity> R.isDefined(property: KProperty1<in R, *>): Boolean = isDefined(javaClass, property)

/** The same for a property bound to this entity (`::prop`). */
fun XdEntity.isDefined(property: kotlin.reflect.KProperty0<*>): Boolean {
    val name = XdModel.dbNameOf(property, javaClass)
    return when (XdModel.metaOf(property, javaClass)) {
        is XdLink<*, *> -> entity.getLink(name) != null
        else -> entity.getProperty(name) != null || entity.getBlobString(name) != null
    }
}

fun <R : XdEntity> R.isDefined(clazz: Class<out R>, property: KProperty1<in R, *>): Boolean {
    val name = XdModel.dbNameOf(property, clazz)
    return when (XdModel.metaOf(property, clazz)) {
        is XdLink<*, *> -> entity.getLink(name) != null
        else -> entity.getProperty(name) != null || entity.getBlobString(name) != null
    }
}

/** The property's value, or null when it holds none (instead of failing on a required one). */
fun <R : XdEntity, T> R.getSafe(property: KProperty1<in R, T>): T? = if (isDefined(property)) property.get(this) else null

fun <R : XdEntity, T> R.setIfDefined(property: kotlin.reflect.KMutableProperty1<R, T>, value: T?) {
    if (value != null) property.set(this, value)
}

fun <R : XdEntity, T> R.setIfNotNull(property: kotlin.reflect.KMutableProperty1<R, T>, value: T?) {
    if (value != null) property.set(this, value)
}

/** Hands a non-null value to [set], which writes it to the property its own way. */
fun <R : XdEntity, T> R.setIfNotNull(property: kotlin.reflect.KMutableProperty1<R, T>, value: T?, set: (R, kotlin.reflect.KMutableProperty1<R, T>, T & Any) -> Unit) {
    if (value != null) set(this, property, value)
}

/** Fails when the property holds no value. */
fun <R : XdEntity> R.assertNotNull(property: KProperty1<in R, *>) {
    if (!isDefined(property)) {
        throw jetbrains.exodus.database.exceptions.NullPropertyException(entity as TransientEntity, XdModel.dbNameOf(property, javaClass))
    }
}

/** Fails when the property holds no value or [value] makes none of it (for example a port of 0). */
fun <R : XdEntity, T> R.assertNotNull(property: KProperty1<R, T>, value: (T) -> Any?) {
    if (!isDefined(property) || value(property.get(this)) == null) {
        throw jetbrains.exodus.database.exceptions.NullPropertyException(entity as TransientEntity, XdModel.dbNameOf(property, javaClass))
    }
}

fun XdEntity.isInstanceOf(entityType: XdEntityType<*>): Boolean = entityType.entityClass.isInstance(this)

/** Whether the entity changed in the current transaction. */
fun XdEntity.hasChanges(): Boolean = (entity as TransientEntity).hasChanges()

infix fun <R : XdEntity> R.hasChanges(property: KProperty1<in R, *>): Boolean =
    (entity as TransientEntity).hasChanges(XdModel.dbNameOf(property, javaClass))

/** The value the property had when the transaction began. */
@Suppress("UNCHECKED_CAST")
fun <R : XdEntity, T> R.getOldValue(property: KProperty1<in R, T>): T? {
    val old = (entity as TransientEntity).let { it.store.threadSession?.transientChangesTracker?.getSnapshotEntity(it) } ?: return null
    if (old === entity) return null
    return (property as KProperty1<XdEntity, T>).get(old.toXd())
}

fun XdEntity.getOldPrimitiveValue(dbName: String): Comparable<*>? {
    val old = (entity as TransientEntity).let { it.store.threadSession?.transientChangesTracker?.getSnapshotEntity(it) } ?: return null
    return if (old === entity) null else old.getProperty(dbName)
}

/** The entities added to a to-many link in the current transaction. */
@Suppress("UNCHECKED_CAST")
/** The entities added to the link of the given stored name in the current transaction. */
fun XdEntity.getAddedLinks(linkName: String): jetbrains.exodus.entitystore.EntityIterable =
    (entity as TransientEntity).getAddedLinks(linkName)

/** The entities removed from the link of the given stored name in the current transaction. */
fun XdEntity.getRemovedLinks(linkName: String): jetbrains.exodus.entitystore.EntityIterable =
    (entity as TransientEntity).getRemovedLinks(linkName)

fun <R : XdEntity, T : XdEntity> R.getAddedLinks(property: KProperty1<in R, XdQuery<T>>): XdQuery<T> {
    val name = XdModel.dbNameOf(property, javaClass)
    return (entity as TransientEntity).getAddedLinks(name).asQuery(linkTargetType(property) as XdEntityType<T>)
}

@Suppress("UNCHECKED_CAST")
fun <R : XdEntity, T : XdEntity> R.getRemovedLinks(property: KProperty1<in R, XdQuery<T>>): XdQuery<T> {
    val name = XdModel.dbNameOf(property, javaClass)
    return (entity as TransientEntity).getRemovedLinks(name).asQuery(linkTargetType(property) as XdEntityType<T>)
}

/** The entity of this type with the given id (as the entity's toIdString gives it). */
fun <T : XdEntity> XdEntityType<T>.findById(id: String): T {
    val session = XdModel.currentSession(entityStore)
    val entity = session.getEntity(session.toEntityId(id))
    return entity.toXd()
}

/** Sets up the entity types and their metadata in the store, and creates enumeration values. */
fun initMetaData(hierarchy: Map<String, XdHierarchyNode>, entityStore: TransientEntityStore) {
    XdModel.initMetaData(hierarchy, entityStore)
}

/** Where one entity type stands in the model: its type, its parent type, its properties and links. */
class XdHierarchyNode(val entityType: XdEntityType<*>, val parentNode: XdHierarchyNode?) {
    class SimpleProperty(val property: KProperty<*>, val delegate: XdProperty<*, *>) {
        val dbPropertyName: String get() = delegate.dbPropertyName ?: property.name
    }

    class LinkProperty(val property: KProperty<*>, val delegate: XdLink<*, *>) {
        val dbPropertyName: String get() = delegate.dbPropertyName ?: property.name
    }

    val simpleProperties = LinkedHashMap<String, SimpleProperty>()
    val linkProperties = LinkedHashMap<String, LinkProperty>()

    /** All links of the type, its own and those of its parent types. */
    val allLinkProperties: Sequence<LinkProperty>
        get() = linkProperties.values.asSequence() + (parentNode?.allLinkProperties ?: emptySequence())

    val allSimpleProperties: Sequence<SimpleProperty>
        get() = simpleProperties.values.asSequence() + (parentNode?.allSimpleProperties ?: emptySequence())
}

/** A delegate made once per property by the given function (shared by all entities of the class). */
class XdPropertyCachedProvider<D>(private val create: () -> D) {
    @Suppress("UNCHECKED_CAST")
    operator fun provideDelegate(thisRef: Any?, property: KProperty<*>): D = XdModel.cachedDelegate(property) {
        val delegate = create()
        when (delegate) {
            is XdLink<*, *> -> XdModel.provide(delegate, thisRef, property)
            is XdProperty<*, *> -> XdModel.provide(delegate, thisRef, property)
        }
        delegate
    } as D
}
