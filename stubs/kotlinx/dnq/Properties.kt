// Stand-in written for this program: the property functions of entity classes, written from their callers.
package kotlinx.dnq

import kotlinx.dnq.simple.PropertyConstraintBuilder
import kotlinx.dnq.simple.XdProperty
import kotlinx.dnq.simple.XdPropertyRequirement
import kotlinx.dnq.simple.XdPropertyRequirement.OPTIONAL
import kotlinx.dnq.simple.XdPropertyRequirement.REQUIRED
import kotlinx.dnq.simple.XdPropertyRequirement.UNIQUE
import jetbrains.exodus.query.metadata.PropertyType
import org.joda.time.DateTime
import java.io.InputStream
import kotlin.reflect.KProperty

typealias Constraints<R, T> = PropertyConstraintBuilder<R, T>.() -> Unit

private fun <R : XdEntity, T> simple(
    dbName: String?, requirement: XdPropertyRequirement, constraints: Constraints<R, T?>?,
    default: ((R, KProperty<*>) -> T)? = null, nullable: Boolean = true, trimmed: Boolean = false,
    fromStore: (Comparable<*>?) -> T? = { @Suppress("UNCHECKED_CAST") (it as T?) },
    toStore: (T) -> Comparable<*>? = { it as Comparable<*>? }
): XdProperty<R, T> {
    @Suppress("UNCHECKED_CAST")
    return XdProperty<R, T>(dbName, requirement,
        { r, name -> fromStore(r.entity.getProperty(name)) },
        { r, name, value ->
            val stored = toStore(value).let { if (trimmed && it is String) it.trim() else it }
            if (stored == null) r.entity.deleteProperty(name) else r.entity.setProperty(name, stored)
        },
        default, constraints as Constraints<R, T>?).also { it.isNullable = nullable }
}

private fun uniqueOr(unique: Boolean) = if (unique) UNIQUE else REQUIRED

fun <R : XdEntity> xdStringProp(trimmed: Boolean = false, dbName: String? = null, constraints: Constraints<R, String?>? = null) =
    simple<R, String?>(dbName, OPTIONAL, constraints, trimmed = trimmed)

fun <R : XdEntity> xdRequiredStringProp(
    unique: Boolean = false, trimmed: Boolean = false, dbName: String? = null,
    default: ((R, KProperty<*>) -> String)? = null, constraints: Constraints<R, String?>? = null
) = simple<R, String>(dbName, uniqueOr(unique), constraints, default, nullable = false, trimmed = trimmed)

fun <R : XdEntity> xdRequiredStringProp(
    unique: Boolean = false, trimmed: Boolean = false, dbName: String? = null, default: String, constraints: Constraints<R, String?>? = null
) = xdRequiredStringProp<R>(unique, trimmed, dbName, { _, _ -> default }, constraints)

fun <R : XdEntity> xdBooleanProp(dbName: String? = null) =
    simple<R, Boolean>(dbName, OPTIONAL, null, { _, _ -> false }, nullable = false)

fun <R : XdEntity> xdNullableBooleanProp(dbName: String? = null) = simple<R, Boolean?>(dbName, OPTIONAL, null)

fun <R : XdEntity> xdIntProp(dbName: String? = null, constraints: Constraints<R, Int?>? = null) =
    simple<R, Int>(dbName, OPTIONAL, constraints, { _, _ -> 0 }, nullable = false)

fun <R : XdEntity> xdRequiredIntProp(unique: Boolean = false, dbName: String? = null, constraints: Constraints<R, Int?>? = null) =
    simple<R, Int>(dbName, uniqueOr(unique), constraints, nullable = false)

fun <R : XdEntity> xdNullableIntProp(dbName: String? = null, constraints: Constraints<R, Int?>? = null) =
    simple<R, Int?>(dbName, OPTIONAL, constraints)

fun <R : XdEntity> xdNullableByteProp(dbName: String? = null) = simple<R, Byte?>(dbName, OPTIONAL, null)

fun <R : XdEntity> xdByteProp(dbName: String? = null, constraints: Constraints<R, Byte?>? = null) =
    simple<R, Byte>(dbName, OPTIONAL, constraints, { _, _ -> 0.toByte() }, nullable = false)

fun <R : XdEntity> xdLongProp(dbName: String? = null, constraints: Constraints<R, Long?>? = null) =
    simple<R, Long>(dbName, OPTIONAL, constraints, { _, _ -> 0L }, nullable = false)

/** Reads 0 while unassigned (XdArticle.beforeFlush allocates a number then); the value is still required at flush. */
fun <R : XdEntity> xdRequiredLongProp(dbName: String? = null, unique: Boolean = false, constraints: Constraints<R, Long?>? = null) =
    simple<R, Long>(dbName, uniqueOr(unique), constraints, { _, _ -> 0L }, nullable = false)

fun <R : XdEntity> xdNullableLongProp(dbName: String? = null, constraints: Constraints<R, Long?>? = null) =
    simple<R, Long?>(dbName, OPTIONAL, constraints)

fun <R : XdEntity> xdDateTimeProp(dbName: String? = null, constraints: Constraints<R, DateTime?>? = null) =
    simple<R, DateTime?>(dbName, OPTIONAL, constraints,
        fromStore = { (it as Long?)?.let { millis -> DateTime(millis) } }, toStore = { it?.millis })

fun <R : XdEntity> xdRequiredDateTimeProp(dbName: String? = null, constraints: Constraints<R, DateTime?>? = null) =
    simple<R, DateTime>(dbName, REQUIRED, constraints, nullable = false,
        fromStore = { (it as Long?)?.let { millis -> DateTime(millis) } }, toStore = { it.millis })

/** A set of values stored in one property. */
fun <R : XdEntity, T : Comparable<T>> xdMutableSetProp(dbName: String? = null): XdProperty<R, MutableSet<T>> =
    XdProperty<R, MutableSet<T>>(dbName, OPTIONAL,
        { r, name -> StoredSet<T>(r, name) },
        { r, name, value -> StoredSet<T>(r, name).apply { clear(); addAll(value) } },
        null, null)

/** A set kept in an entity property: each change writes the property again. */
private class StoredSet<T : Comparable<T>>(private val r: XdEntity, private val name: String) : AbstractMutableSet<T>() {
    @Suppress("UNCHECKED_CAST")
    private fun read(): LinkedHashSet<T> = LinkedHashSet((r.entity.getProperty(name) as ComparableSet<T>?)?.items ?: emptyList())
    private fun write(items: Set<T>) {
        // The set is stored as this stub's own private ComparableSet, which is serializable,
        // whereas kotlinx.dnq keeps set properties as the ComparableSet of Xodus bindings.
        if (items.isEmpty()) r.entity.deleteProperty(name) else r.entity.setProperty(name, ComparableSet(items.toList()))
    }

    override val size: Int get() = read().size
    override fun add(element: T): Boolean = read().let { s -> s.add(element).also { if (it) write(s) } }
    override fun iterator(): MutableIterator<T> {
        val items = read()
        val it = items.iterator()
        return object : MutableIterator<T> {
            override fun hasNext() = it.hasNext()
            override fun next() = it.next()
            override fun remove() {
                it.remove()
                write(items)
            }
        }
    }
}

/** The stored form of a set property. */
private class ComparableSet<T : Comparable<T>>(val items: List<T>) : Comparable<ComparableSet<T>>, java.io.Serializable {
    override fun compareTo(other: ComparableSet<T>): Int = items.size.compareTo(other.items.size)
    override fun equals(other: Any?) = other is ComparableSet<*> && other.items.toSet() == items.toSet()
    override fun hashCode() = items.toSet().hashCode()
}

fun <R : XdEntity> xdBlobProp(dbName: String? = null): XdProperty<R, InputStream?> =
    XdProperty<R, InputStream?>(dbName, OPTIONAL, { r, name -> r.entity.getBlob(name) },
        { r, name, value -> if (value == null) r.entity.deleteBlob(name) else r.entity.setBlob(name, value) }, null, null)
        .also { it.propertyType = PropertyType.BLOB }

fun <R : XdEntity> xdRequiredBlobProp(dbName: String? = null): XdProperty<R, InputStream> =
    XdProperty<R, InputStream>(dbName, REQUIRED, { r, name -> r.entity.getBlob(name) },
        { r, name, value -> r.entity.setBlob(name, value) }, null, null).also { it.isNullable = false; it.propertyType = PropertyType.BLOB }

fun <R : XdEntity> xdBlobStringProp(dbName: String? = null, trimmed: Boolean = false): XdProperty<R, String?> =
    XdProperty<R, String?>(dbName, OPTIONAL, { r, name -> r.entity.getBlobString(name) },
        { r, name, value ->
            val v = if (trimmed) value?.trim() else value
            if (v == null) r.entity.deleteBlob(name) else r.entity.setBlobString(name, v)
        }, null, null).also { it.propertyType = PropertyType.TEXT }

fun <R : XdEntity> xdRequiredBlobStringProp(dbName: String? = null, trimmed: Boolean = false): XdProperty<R, String> =
    XdProperty<R, String>(dbName, REQUIRED, { r, name -> r.entity.getBlobString(name) },
        { r, name, value -> r.entity.setBlobString(name, if (trimmed) value.trim() else value) }, null, null)
        .also { it.isNullable = false; it.propertyType = PropertyType.TEXT }
