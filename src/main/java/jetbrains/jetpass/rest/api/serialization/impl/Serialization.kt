package jetbrains.jetpass.rest.api.serialization.impl

import jetbrains.jetpass.rest.api.serialization.JSONSerializerManager
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

private val serializerManager: JSONSerializerManager
    get() = SpringUtils.resolveBean(JSONSerializerManager::class.java, "jsonSerializerManager")

/**
 * The JSON form of this item with the fields that the query selects, made by the serializer of the
 * most specific registered type; null stays null.
 */
fun <J> Any?.asJSON(fieldQuery: FieldQuery): J = this?.let { serializerManager.serialize<Any, Any>(it, fieldQuery) } as J

@JvmName("itemAsJSON")
fun asJSON(item: Any?, fieldQuery: FieldQuery): Any? = item.asJSON<Any?>(fieldQuery)

/**
 * The JSON form of each item; the query's skip and top page the list.
 */
fun <J> Iterable<Any>.asJSONList(fieldQuery: FieldQuery): List<J> =
        serializerManager.serialize<Any, Any>(this, fieldQuery).map { it as J }

/**
 * Orders the items so that each comes after every other item it depends on; items that depend on
 * each other keep their given order.
 */
fun <T> topologicalSort(items: List<T>, dependsOn: (T, T) -> Boolean): List<T> {
    val result = ArrayList<T>(items.size)
    val done = HashSet<Int>()
    val visiting = HashSet<Int>()
    fun visit(index: Int) {
        if (index in done || !visiting.add(index)) return
        val item = items[index]
        items.forEachIndexed { other, otherItem ->
            if (other != index && dependsOn(item, otherItem) && (other < index || !dependsOn(otherItem, item))) visit(other)
        }
        visiting.remove(index)
        if (done.add(index)) result.add(item)
    }
    items.indices.forEach { visit(it) }
    return result
}
