// Stand-in written for this program: query conditions and sorting, written from their callers.
package kotlinx.dnq.query

import jetbrains.exodus.entitystore.Entity
import jetbrains.exodus.query.And
import jetbrains.exodus.query.GetAll
import jetbrains.exodus.query.NodeBase.InstantiateContext
import jetbrains.exodus.query.NodeBase
import jetbrains.exodus.query.Or
import jetbrains.exodus.query.PropertyEqual
import jetbrains.exodus.query.PropertyStartsWith
import jetbrains.exodus.query.QueryEngine
import jetbrains.exodus.query.TreeKeepingEntityIterable
import jetbrains.exodus.query.UnaryNot
import jetbrains.exodus.query.metadata.ModelMetaData
import kotlinx.dnq.RequiredPropertyUndefinedException
import kotlinx.dnq.XdEntity
import kotlinx.dnq.XdEntityType
import kotlinx.dnq.util.ownerClass
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.jvm.javaGetter

/** A condition on a Kotlin property of the entity class, tested through its getter. */
internal class XdPropertyNode(
    private val property: KProperty1<*, *>,
    private val description: String,
    private val test: (Any?) -> Boolean
) : NodeBase() {
    @Suppress("UNCHECKED_CAST")
    internal fun matches(e: Entity): Boolean {
        val xd = e.wrapAs<XdEntity>()
        // A reference through one subtype (XdFieldBundle<*>::name) is read where the property is declared, so the other subtypes fit.
        val declared = runCatching { property.javaGetter }.getOrNull()
            ?.takeIf { g -> property.ownerClass()?.let { g.declaringClass.isAssignableFrom(it) } == true }
        val owner = declared?.declaringClass ?: property.ownerClass()
        if (owner != null && !owner.isInstance(xd)) return false
        val value = try {
            if (declared != null) declared.invoke(xd) else (property as KProperty1<Any, Any?>).get(xd)
        } catch (ex: Exception) {
            return false
        }
        return test(value)
    }

    override fun instantiate(entityType: String, queryEngine: QueryEngine, metaData: ModelMetaData?, context: InstantiateContext?): Iterable<Entity> =
        select(entityType, queryEngine) { matches(it) }

    override fun getClone(): NodeBase = this
    override fun getSimpleName() = "${property.name} $description"
}

/** A condition that no entity meets. */
object None : NodeBase() {
    override fun instantiate(entityType: String, queryEngine: QueryEngine, metaData: ModelMetaData?, context: InstantiateContext?): Iterable<Entity> = emptyList()
    override fun getClone(): NodeBase = this
}

@Suppress("UNCHECKED_CAST")
private fun compare(a: Any?, b: Any?): Int? {
    if (a == null || b == null) return null
    if (a is Number && b is Number && a.javaClass != b.javaClass) return a.toDouble().compareTo(b.toDouble())
    return (a as Comparable<Any>).compareTo(b)
}

private fun same(a: Any?, b: Any?): Boolean = if (a is Number && b is Number) compare(a, b) == 0 else a == b

infix fun <R : XdEntity, T> KProperty1<R, T>.eq(value: T?): NodeBase = XdPropertyNode(this, "== $value") { same(it, value) }
/** The function form of [eq]. */
@JvmName("valueEq")
fun <R : XdEntity, T> eq(property: KProperty1<R, T>, value: T?): NodeBase = property eq value
infix fun <R : XdEntity, T> KProperty1<R, T>.ne(value: T?): NodeBase = XdPropertyNode(this, "!= $value") { !same(it, value) }
@JvmName("propertyNodeNe")
fun <R : XdEntity, T> ne(property: KProperty1<R, T>, value: T?): NodeBase = property ne value
infix fun <R : XdEntity, T : Comparable<*>> KProperty1<R, T?>.gt(value: T): NodeBase = XdPropertyNode(this, "> $value") { (compare(it, value) ?: 0) > 0 && it != null }
infix fun <R : XdEntity, T : Comparable<*>> KProperty1<R, T?>.lt(value: T): NodeBase = XdPropertyNode(this, "< $value") { it != null && (compare(it, value) ?: 0) < 0 }
infix fun <R : XdEntity, T : Comparable<*>> KProperty1<R, T?>.ge(value: T): NodeBase = XdPropertyNode(this, ">= $value") { it != null && (compare(it, value) ?: 0) >= 0 }
infix fun <R : XdEntity, T : Comparable<*>> KProperty1<R, T?>.le(value: T): NodeBase = XdPropertyNode(this, "<= $value") { it != null && (compare(it, value) ?: 0) <= 0 }
infix fun <R : XdEntity> KProperty1<R, String?>.startsWith(value: String?): NodeBase =
    XdPropertyNode(this, "starts with $value") { value != null && it is String && it.regionMatches(0, value, 0, value.length) }

/** The link of the entity class points to the value. */
@Suppress("UNCHECKED_CAST")
fun <R : XdEntity> KProperty1<*, *>.eq(type: KClass<R>, value: XdEntity?): NodeBase = (this as KProperty1<R, XdEntity?>) eq value
@JvmName("linkEq")
fun <R : XdEntity> eq(link: KProperty1<*, *>, type: KClass<R>, value: XdEntity?): NodeBase = link.eq(type, value)

/** The property holds one of the values. */
infix fun <R : XdEntity, T> KProperty1<R, T>.anyOf(values: Iterable<T?>): NodeBase {
    val set = values.toSet()
    return XdPropertyNode(this, "in $set") { it in set }
}

/** The stored property of that name equals the value. */
infix fun String.eq(value: Comparable<*>?): NodeBase = PropertyEqual(this, value)
infix fun String.ne(value: Comparable<*>?): NodeBase = UnaryNot(PropertyEqual(this, value))
infix fun String.startsWith(value: String): NodeBase = PropertyStartsWith(this, value)
@JvmName("propertyEq")
fun eq(propertyName: String, value: Comparable<*>?): NodeBase = propertyName eq value
@JvmName("propertyNe")
fun ne(propertyName: String, value: Comparable<*>?): NodeBase = propertyName ne value
/** The stored property of that name is set and greater than the value. */
infix fun String.gt(value: Comparable<*>): NodeBase =
    And.and(jetbrains.exodus.query.PropertyNotNull(this), UnaryNot(jetbrains.exodus.query.PropertyRange(this, null, value)))
/** The stored property of that name is set and less than the value. */
infix fun String.lt(value: Comparable<*>): NodeBase =
    And.and(jetbrains.exodus.query.PropertyRange(this, null, value), UnaryNot(PropertyEqual(this, value)))
/** The stored property of that name compared with a value of the given type. */
fun <T : Comparable<T>> gt(propertyName: String, value: T, type: KClass<T>? = null): NodeBase = propertyName gt value
fun <T : Comparable<T>> lt(propertyName: String, value: T, type: KClass<T>? = null): NodeBase = propertyName lt value

infix fun NodeBase.and(that: NodeBase): NodeBase = when {
    this === None || that === None -> None
    else -> And.and(this, that)
}

/** All the conditions together. */
fun and(vararg nodes: NodeBase): NodeBase = nodes.reduce { a, b -> a and b }

infix fun NodeBase.or(that: NodeBase): NodeBase = when {
    this === None -> that
    that === None -> this
    else -> Or(this, that)
}

fun not(node: NodeBase): NodeBase = if (node === None) GetAll() else UnaryNot(node)

@JvmName("notOf")
fun NodeBase.not(): NodeBase = not(this)

infix fun <T : XdEntity> XdQuery<T>.query(node: NodeBase): XdQuery<T> {
    if (node === None) return entityType.lazyQuery { emptyList() }
    return XdQueryImpl(TreeKeepingEntityIterable(entityIterable, entityType.entityType, node, entityType.entityStore.queryEngine), entityType)
}

infix fun <T : XdEntity> XdEntityType<T>.query(node: NodeBase): XdQuery<T> = all().query(node)

@JvmName("queryOf")
fun <T : XdEntity> query(entityType: XdEntityType<out T>, node: NodeBase): XdQuery<T> = entityType.query(node)

@JvmName("queryByNode")
fun <T : XdEntity> query(source: XdQuery<T>, node: NodeBase): XdQuery<T> = source.query(node)

/** The given entities as a query of this type, in the order given. */
fun <T : XdEntity> XdEntityType<T>.query(entities: List<T>): XdQuery<T> = entities.map { it.entity }.asQuery(this)

fun <T : XdEntity> XdEntityType<T>.filter(clause: FilteringContext.(T) -> XdSearchingNode): XdQuery<T> = all().filter(clause)

/** The entities for which the clause, run on each of them, holds. */
fun <T : XdEntity> XdQuery<T>.filter(clause: FilteringContext.(T) -> XdSearchingNode): XdQuery<T> =
    entityType.lazyQuery {
        asSequence().filter { xd ->
            try {
                FilteringContext.unsetRead.set(false)
                FilteringContext.clause(xd).matches
            } catch (e: RuntimeException) {
                false
            }
        }.map { it.entity }.toList()
    }

fun <T : XdEntity> XdQuery<T>.all(clause: FilteringContext.(T) -> XdSearchingNode): Boolean = size() == filter(clause).size()
fun <T : XdEntity> XdQuery<T>.any(clause: FilteringContext.(T) -> XdSearchingNode): Boolean = filter(clause).isNotEmpty()
fun <T : XdEntity> XdQuery<T>.none(clause: FilteringContext.(T) -> XdSearchingNode): Boolean = filter(clause).isEmpty()
fun <T : XdEntity> XdQuery<T>.firstOrNull(clause: FilteringContext.(T) -> XdSearchingNode): T? = filter(clause).firstOrNull()
fun <T : XdEntity> XdQuery<T>.first(clause: FilteringContext.(T) -> XdSearchingNode): T = filter(clause).first()
fun <T : XdEntity> XdQuery<T>.exclude(clause: FilteringContext.(T) -> XdSearchingNode): XdQuery<T> = this exclude filter(clause)

/** Sorts by a property (entities without a value last); sorting again keeps the earlier order for equal values. */
fun <T : XdEntity, V : Comparable<*>?> XdQuery<T>.sortedBy(property: KProperty1<T, V>, ascending: Boolean = true): XdQuery<T> =
    entityType.lazyQuery {
        val pairs = asSequence().map { it to try { property.get(it) } catch (e: RequiredPropertyUndefinedException) { null } }.toList()
        pairs.sortedWith { (_, a), (_, b) ->
            val c = if (a == null || b == null) (if (a == b) 0 else if (a == null) 1 else -1) else compare(a, b)!!.let { if (ascending) it else -it }
            c
        }.map { it.first.entity }
    }

/** Sorts by a property of a linked entity. */
fun <T : XdEntity, L : XdEntity, V : Comparable<*>?> XdQuery<T>.sortedBy(
    link: KProperty1<T, L?>, property: KProperty1<L, V>, ascending: Boolean = true
): XdQuery<T> = entityType.lazyQuery {
    val pairs = asSequence().map { it to link.get(it)?.let { l -> property.get(l) } }.toList()
    pairs.sortedWith { (_, a), (_, b) ->
        if (a == null || b == null) (if (a == b) 0 else if (a == null) 1 else -1) else compare(a, b)!!.let { if (ascending) it else -it }
    }.map { it.first.entity }
}

/** Sorts by a property of a linked entity, the entity and link classes given as well. */
@Suppress("UNCHECKED_CAST")
fun <T : XdEntity, L : XdEntity> XdQuery<T>.sortedBy(
    entityClass: Class<*>, link: KProperty1<T, L?>, linkClass: KClass<L>, property: KProperty1<L, *>, ascending: Boolean
): XdQuery<T> = sortedBy(link, property as KProperty1<L, Comparable<*>?>, ascending)

/** Entities whose to-many link holds the given entity. */
infix fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.contains(entity: T?): NodeBase =
    XdPropertyNode(this, "contains $entity") { value -> entity != null && value is XdQuery<*> && entity.entity in value.entityIterable }

/** Entities whose to-many link holds nothing. */
fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.isEmpty(): NodeBase =
    XdPropertyNode(this, "is empty") { value -> value is XdQuery<*> && !value.entityIterable.iterator().hasNext() }

/** Entities whose to-many link holds something. */
fun <R : XdEntity, T : XdEntity> KProperty1<R, XdQuery<T>>.isNotEmpty(): NodeBase =
    XdPropertyNode(this, "is not empty") { value -> value is XdQuery<*> && value.entityIterable.iterator().hasNext() }

/** Entities whose linked entity (or one of them, for a to-many link) meets the condition. */
infix fun <R : XdEntity, T> KProperty1<R, T>.matches(node: NodeBase): NodeBase = XdLinkMatchNode(this, node)

internal class XdLinkMatchNode(private val link: KProperty1<*, *>, private val node: NodeBase) : NodeBase() {
    @Suppress("UNCHECKED_CAST")
    override fun instantiate(entityType: String, queryEngine: QueryEngine, metaData: ModelMetaData?, context: InstantiateContext?): Iterable<Entity> {
        val targetType = kotlinx.dnq.util.linkTargetType(link).entityType
        val targets = node.instantiate(targetType, queryEngine, metaData, context).toHashSet()
        val owner = link.ownerClass()
        return select(entityType, queryEngine) { e ->
            val xd = e.wrapAs<XdEntity>()
            if (owner != null && !owner.isInstance(xd)) return@select false
            when (val value = try { (link as KProperty1<Any, Any?>).get(xd) } catch (ex: RuntimeException) { null }) {
                is XdEntity -> value.entity in targets
                is XdQuery<*> -> value.entityIterable.any { it in targets }
                else -> false
            }
        }
    }

    override fun getClone(): NodeBase = this
}
