// Stand-in written for this program: queries over the in-memory entity store, written from their callers.
package kotlinx.dnq.query

import jetbrains.exodus.database.TransientStoreSession
import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.entitystore.EntityIterable
import jetbrains.exodus.entitystore.ListEntityIterable
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.XdModel
import kotlinx.dnq.link.XdToManyLink
import kotlinx.dnq.toXd

/** The entities of a type that a query selects; evaluated each time it is read, in the current transaction. */
interface XdQuery<out T : XdEntity> {
    val entityType: XdEntityType<T>
    val entityIterable: Iterable<Entity>
}

class XdQueryImpl<out T : XdEntity>(
    override val entityIterable: Iterable<Entity>,
    override val entityType: XdEntityType<T>
) : XdQuery<T> {
    internal constructor(entityType: XdEntityType<T>, source: (TransientStoreSession) -> Iterable<Entity>) :
        this(ListEntityIterable { source(XdModel.currentSession(entityType.entityStore)).toList() }, entityType)

    internal fun entities(): Iterable<Entity> = entityIterable
}

/** A query that can be changed: the targets of a to-many link. */
abstract class XdMutableQuery<T : XdEntity>(override val entityType: XdEntityType<T>) : XdQuery<T> {
    abstract fun add(entity: T)
    abstract fun remove(entity: T)
    abstract fun clear()
    infix fun addAll(elements: XdQuery<T>) = elements.toList().forEach { add(it) }
}

internal class XdLinkQuery<R : XdEntity, T : XdEntity>(
    private val source: Entity,
    private val linkName: String,
    private val link: XdToManyLink<R, T>
) : XdMutableQuery<T>(link.oppositeEntityType) {
    override val entityIterable: Iterable<Entity> get() = source.getLinks(linkName)
    override fun add(entity: T) = link.link(source, linkName, entity.entity)
    override fun remove(entity: T) {
        if (source.getLinks(linkName).contains(entity.entity)) link.unlink(source, linkName, entity.entity)
    }

    override fun clear() = source.getLinks(linkName).toList().forEach { link.unlink(source, linkName, it) }
}

internal fun <T : XdEntity> XdEntityType<T>.lazyQuery(source: () -> List<Entity>): XdQuery<T> =
    XdQueryImpl(ListEntityIterable(source), this)

internal fun XdQuery<*>.entities(): List<Entity> = entityIterable.toList()

@Suppress("UNCHECKED_CAST")
internal fun <T : XdEntity> Entity.wrapAs(): T = toXd()

/** The entities as a query of the given type. */
fun <T : XdEntity> Iterable<Entity>.asQuery(entityType: XdEntityType<T>): XdQuery<T> = XdQueryImpl(this, entityType)

fun <T : XdEntity> queryEntities(entityType: XdEntityType<T>, entities: Iterable<Entity>): XdQuery<T> = XdQueryImpl(entities, entityType)

fun <T : XdEntity> XdEntityType<T>.emptyQuery(): XdQuery<T> = XdQueryImpl(ListEntityIterable.EMPTY, this)

/** The same as entityType.emptyQuery(), in the form that takes the type as an argument. */
@JvmName("emptyQueryOf")
fun <T : XdEntity> emptyQuery(entityType: XdEntityType<T>): XdQuery<T> = entityType.emptyQuery()

inline fun <reified T : XdEntity> emptyQuery(): XdQuery<T> = kotlinx.dnq.util.getEntityType<T>().emptyQuery()

fun <T : XdEntity> XdEntityType<T>.queryOf(vararg elements: T?): XdQuery<T> =
    lazyQuery { elements.filterNotNull().map { it.entity }.distinct() }

@JvmName("queryOfType")
fun <T : XdEntity> queryOf(entityType: XdEntityType<T>, vararg elements: T?): XdQuery<T> = entityType.queryOf(*elements)

fun <T : XdEntity> XdQuery<T>.asIterable(): Iterable<T> = Iterable { iterator() }

/** The same as query.asIterable(), in the form that takes the query as an argument. */
@JvmName("asIterableOf")
fun <T : XdEntity> asIterable(query: XdQuery<T>): Iterable<T> = query.asIterable()

fun <T : XdEntity> XdQuery<T>.asSequence(): Sequence<T> = entityIterable.asSequence().map { it.wrapAs<T>() }

operator fun <T : XdEntity> XdQuery<T>.iterator(): Iterator<T> = asSequence().iterator()

fun <T : XdEntity> XdQuery<T>.toList(): List<T> = asSequence().toList()
fun <T : XdEntity> XdQuery<T>.toMutableList(): MutableList<T> = asSequence().toMutableList()
fun <T : XdEntity> XdQuery<T>.toSet(): Set<T> = asSequence().toSet()
fun <T : XdEntity> XdQuery<T>.toMutableSet(): MutableSet<T> = asSequence().toMutableSet()

fun XdQuery<*>.size(): Int = entities().size
/**
 * This stub gives the exact count by reading every entity, whereas the library's roughSize reads
 * the iterable's estimate, which may differ from the exact count.
 */
fun XdQuery<*>.roughSize(): Int = size()
fun XdQuery<*>.isEmpty(): Boolean = !entityIterable.iterator().hasNext()
fun XdQuery<*>.isNotEmpty(): Boolean = !isEmpty()
fun XdQuery<*>.any(): Boolean = isNotEmpty()
fun XdQuery<*>.none(): Boolean = isEmpty()
fun <T : XdEntity> XdQuery<T>.any(node: NodeBaseAlias): Boolean = query(node).isNotEmpty()
fun <T : XdEntity> XdQuery<T>.none(node: NodeBaseAlias): Boolean = query(node).isEmpty()

fun <T : XdEntity> XdQuery<T>.first(): T = firstOrNull() ?: throw NoSuchElementException("Query is empty")
fun <T : XdEntity> XdQuery<T>.firstOrNull(): T? = entityIterable.firstOrNull()?.wrapAs()
fun <T : XdEntity> XdQuery<T>.first(node: NodeBaseAlias): T = query(node).first()
fun <T : XdEntity> XdQuery<T>.firstOrNull(node: NodeBaseAlias): T? = query(node).firstOrNull()
fun <T : XdEntity> XdQuery<T>.last(): T = lastOrNull() ?: throw NoSuchElementException("Query is empty")
fun <T : XdEntity> XdQuery<T>.lastOrNull(): T? = entities().lastOrNull()?.wrapAs()
fun <T : XdEntity> XdQuery<T>.singleOrNull(): T? = entities().singleOrNull()?.wrapAs()

fun <T : XdEntity> XdQuery<T>.take(n: Int): XdQuery<T> = entityType.lazyQuery { entities().take(n) }
fun <T : XdEntity> XdQuery<T>.drop(n: Int): XdQuery<T> = entityType.lazyQuery { entities().drop(n) }
fun <T : XdEntity> XdQuery<T>.distinct(): XdQuery<T> = entityType.lazyQuery { entities().distinct() }
fun <T : XdEntity> XdQuery<T>.reversed(): XdQuery<T> = entityType.lazyQuery { entities().asReversed() }

infix fun <T : XdEntity> XdQuery<T>.union(that: XdQuery<T>): XdQuery<T> = entityType.lazyQuery { (entities() + that.entities()).distinct() }
infix fun <T : XdEntity> XdQuery<T>.intersect(that: XdQuery<T>): XdQuery<T> =
    entityType.lazyQuery { val other = that.entities().toHashSet(); entities().filter { it in other } }
infix fun <T : XdEntity> XdQuery<T>.exclude(that: XdQuery<T>): XdQuery<T> =
    entityType.lazyQuery { val other = that.entities().toHashSet(); entities().filter { it !in other } }
infix fun <T : XdEntity> XdQuery<T>.exclude(entity: T?): XdQuery<T> =
    entityType.lazyQuery { entities().filter { it != entity?.entity } }
operator fun <T : XdEntity> XdQuery<T>.plus(that: XdQuery<T>): XdQuery<T> = entityType.lazyQuery { entities() + that.entities() }
operator fun <T : XdEntity> XdQuery<T>.plus(entity: T?): XdQuery<T> =
    entityType.lazyQuery { if (entity == null) entities() else (entities() + entity.entity).distinct() }

operator infix fun <T : XdEntity> XdQuery<T>.contains(entity: T?): Boolean = entity != null && entity.entity in entities()
fun <T : XdEntity> XdQuery<T>.indexOf(entity: T?): Int = if (entity == null) -1 else entities().indexOf(entity.entity)

fun <T : XdEntity, S : T> XdQuery<T>.filterIsInstance(entityType: XdEntityType<S>): XdQuery<S> =
    entityType.lazyQuery { entities().filter { entityType.entityClass.isInstance(it.wrapAs<XdEntity>()) } }

fun <T : XdEntity, S : T> XdQuery<T>.filterIsNotInstance(entityType: XdEntityType<S>): XdQuery<T> =
    this.entityType.lazyQuery { entities().filterNot { entityType.entityClass.isInstance(it.wrapAs<XdEntity>()) } }

infix fun <T : XdEntity> XdMutableQuery<T>.addAll(elements: Sequence<T>) = elements.forEach { add(it) }
infix fun <T : XdEntity> XdMutableQuery<T>.addAll(elements: Iterable<T>) = elements.forEach { add(it) }
infix fun <T : XdEntity> XdMutableQuery<T>.addAll(elements: XdQuery<T>) = elements.toList().forEach { add(it) }
infix fun <T : XdEntity> XdMutableQuery<T>.removeAll(elements: Sequence<T>) = elements.toList().forEach { remove(it) }
infix fun <T : XdEntity> XdMutableQuery<T>.removeAll(elements: Iterable<T>) = elements.toList().forEach { remove(it) }
infix fun <T : XdEntity> XdMutableQuery<T>.removeAll(elements: XdQuery<T>) = elements.toList().forEach { remove(it) }

/** The distinct targets of a to-one property of the entities. */
fun <S : XdEntity, T : XdEntity> XdQuery<S>.mapDistinct(property: kotlin.reflect.KProperty1<S, T?>): XdQuery<T> {
    val type = kotlinx.dnq.util.linkTargetType(property) as XdEntityType<T>
    return type.lazyQuery { asSequence().mapNotNull { property.get(it)?.entity }.distinct().toList() }
}

/** The distinct targets of a to-many property of the entities. */
infix fun <S : XdEntity, T : XdEntity> XdQuery<S>.flatMapDistinct(property: kotlin.reflect.KProperty1<S, XdQuery<T>>): XdQuery<T> {
    // A property that is not a link (a computed query) tells its type by the query it gives.
    val type = (kotlinx.dnq.XdModel.linkOf(property)?.oppositeEntityType
        ?: asSequence().firstOrNull()?.let { property.get(it).entityType }
        ?: kotlinx.dnq.util.linkTargetType(property)) as XdEntityType<T>
    return type.lazyQuery { asSequence().flatMap { property.get(it).entityIterable.asSequence() }.distinct().toList() }
}

/** The distinct targets of the to-one link of the given stored name of the entities. */
fun <S : XdEntity, T : XdEntity> XdQuery<S>.mapDistinct(linkName: String, targetType: XdEntityType<T>): XdQuery<T> =
    targetType.lazyQuery { entities().mapNotNull { it.getLink(linkName) }.distinct() }

/** The distinct targets of the to-many link of the given stored name of the entities. */
fun <S : XdEntity, T : XdEntity> XdQuery<S>.flatMapDistinct(linkName: String, targetType: XdEntityType<T>): XdQuery<T> =
    targetType.lazyQuery { entities().flatMap { it.getLinks(linkName).toList() }.distinct() }

/** The distinct values that the mapping gives for the entities. */
inline fun <S : XdEntity, reified T : XdEntity> XdQuery<S>.mapDistinct(noinline mapping: (S) -> T?): XdQuery<T> =
    mapDistinctTo(T::class.java, mapping)

@PublishedApi
internal fun <S : XdEntity, T : XdEntity> XdQuery<S>.mapDistinctTo(target: Class<T>, mapping: (S) -> T?): XdQuery<T> =
    (kotlinx.dnq.XdModel.entityTypeOf(target) as XdEntityType<T>).lazyQuery {
        asSequence().mapNotNull { mapping(it)?.entity }.distinct().toList()
    }

/** The distinct entities of the queries that the mapping gives for the entities. */
inline fun <S : XdEntity, reified T : XdEntity> XdQuery<S>.flatMapDistinct(noinline mapping: (S) -> XdQuery<T>): XdQuery<T> =
    flatMapDistinctTo(T::class.java, mapping)

@PublishedApi
internal fun <S : XdEntity, T : XdEntity> XdQuery<S>.flatMapDistinctTo(target: Class<T>, mapping: (S) -> XdQuery<T>): XdQuery<T> =
    (kotlinx.dnq.XdModel.entityTypeOf(target) as XdEntityType<T>).lazyQuery {
        asSequence().flatMap { mapping(it).entityIterable.asSequence() }.distinct().toList()
    }

internal typealias NodeBaseAlias = jetbrains.exodus.query.NodeBase

internal fun EntityIterable.orEmpty(): EntityIterable = this
