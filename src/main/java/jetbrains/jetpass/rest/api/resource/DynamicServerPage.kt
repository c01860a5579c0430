/*
 * Builds one page of a query result for the REST API and serializes it as JSON. asJSONPage filters
 * the sequence by the field query's text, sorts it, skips and takes items, converts each to JSON,
 * works out a total and any requested calculated fields, and packs them with prev and next links
 * into a DynamicServerPage. Its Serializer writes one object whose item array is named by
 * itemsPropertyName.
 */
package jetbrains.jetpass.rest.api.resource

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import jetbrains.jetpass.sequence.Sequence

import kotlin.reflect.full.memberProperties
import java.net.URI
import javax.ws.rs.core.UriBuilder
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy
import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

/**
 * Null fields are left out of the output instead of being written as null; skip is always written.
 */
@JsonSerialize(using = DynamicServerPage.Serializer::class)
class DynamicServerPage<J>(
        val prev: String?,
        val next: String?,
        val skip: Int,
        val top: Int?,
        val total: Int?,
        val queriedSingleton: Boolean,
        val itemsPropertyName: String,
        val items: List<J>,
        val extensions: Map<String, Any>?
) {
    companion object {
        /**
         * Pairs a field name with a computation over the filtered sequence; asJSONPage runs it
         * only when that name is selected.
         */
        fun <S> calculate(fieldName: String, calculation: (Sequence<S>) -> Any?): CalculatedField<S> = CalculatedField(fieldName, calculation)
    }

    data class CalculatedField<S>(val name: String, val execute: (Sequence<S>) -> Any?)

    class Serializer : JsonSerializer<DynamicServerPage<*>>() {
        override fun serialize(value: DynamicServerPage<*>, gen: JsonGenerator, serializers: SerializerProvider?) {
            with(gen) {
                writeStartObject()
                // For example, itemsPropertyName "users" gives the type "UsersPage".
                writeObjectField("type", "${value.itemsPropertyName.capitalize()}Page")
                if (value.prev != null) {
                    writeObjectField("prev", value.prev)
                }
                if (value.next != null) {
                    writeObjectField("next", value.next)
                }
                writeObjectField("skip", value.skip)
                if (value.top != null) {
                    writeObjectField("top", value.top)
                }
                if (value.total != null) {
                    writeObjectField("total", value.total)
                }
                if (value.queriedSingleton) {
                    writeObjectField("queriedSingleton", value.queriedSingleton)
                }
                if (value.extensions != null && !value.extensions.isEmpty()) {
                    // Extensions whose key matches a property name of DynamicServerPage are
                    // dropped, so they cannot overwrite fields such as skip or total.
                    value.extensions.filter { !protectedFieldNames.contains(it.key) }.forEach { name, fieldValue -> writeObjectField(name, fieldValue) }
                }
                writeArrayFieldStart(value.itemsPropertyName)
                value.items.forEach({ it -> writeObject(it) })
                writeEndArray()
                writeEndObject()
            }
        }

        companion object {
            private val protectedFieldNames = DynamicServerPage::class.memberProperties.map { it.name };
        }
    }
}



fun <S, T> Sequence<S>.asJSONPage(itemsPropertyName: String, resourceURI: java.net.URI,
                                  fieldQuery: FieldQuery, vararg calculatedFields: DynamicServerPage.CalculatedField<S>): DynamicServerPage<T> {
    val query = fieldQuery.query
    val skip = fieldQuery.skip
    // A negative top means no limit and becomes null; a top of zero still limits the page to zero
    // items.
    val top = fieldQuery.top.let { if (it >= 0) it else null }
    val order = fieldQuery.ordering
    return daoAction {
        legacyTransactional {
            val s1 = if (!query.isNullOrEmpty()) query(query!!) else this
            val isSingle = s1.isQueriedSingleton()
            val totalQuery = s1.sort(order!!)
            // The iterator is kept so that, once take has used up the page, hasNext shows whether
            // more items follow.
            val sm = (if (skip > 0) totalQuery.drop(skip) else totalQuery).iterator()
            val ss = sm.asSequence()
            val pageQuery = (if (top != null) ss.take(top) else ss)
            val pageResult = pageQuery.map { it.asJSON<T>(fieldQuery) }.toList()
            // This must run after toList, because only then has the iterator moved past the page.
            val hasMore = sm.hasNext()
            // The total follows from the page when it reaches the end; otherwise it is counted only if requested
            val count = (count@{
                // With neither skip nor top, the page holds everything, e.g. 7 items give a total
                // of 7.
                return@count if (top == null && skip == 0) {
                    skip + pageResult.size
                } else if (top == null && pageResult.isNotEmpty()) {
                    skip + pageResult.size
                } else if (!hasMore) {
                    if (skip != 0) {
                        if (pageResult.isNotEmpty()) {
                            skip + pageResult.size
                        } else {
                            if (fieldQuery.isSelected("total", false)) {
                                s1.size()
                            } else null
                        }
                    } else {
                        skip + pageResult.size
                    }
                } else {
                    // More items remain, so size() is called only when total is selected;
                    // otherwise the total is null and omitted.
                    if (fieldQuery.isSelected("total", false)) {
                        s1.size()
                    } else null
                }
            })()
            // Calculated fields run on the filtered but unsorted, unpaged sequence; null results
            // are dropped.
            val calcFields = calculatedFields.takeIf { it.isNotEmpty() }
                    ?.filter { fieldQuery.isSelected(it.name, false) }
                    ?.map { Pair(it.name, it.execute(s1)) }
                    ?.filter { it.second != null }
                    ?.map { Pair(it.first, it.second!!) }
                    ?.toMap()
            DynamicServerPage<T>(
                    getPrevURI(resourceURI, skip, top),
                    getNextURI(resourceURI, skip, top, hasMore),
                    skip,
                    top,
                    count,
                    isSingle,
                    itemsPropertyName,
                    pageResult,
                    calcFields)
        }
    }
}

/**
 * Applies orderings from last to first, so for [a, b] b is applied first and a last; SortOrder
 * values other than ASCENDING or DESCENDING pass a null direction.
 */
fun <S> Sequence<S>.sort(order: List<OrderBy>) =
        order.asReversed().fold(this) { s, orderBy -> s.orderBy(orderBy.field, orderBy.sortOrder.let {
            when (it) {
                SortOrder.ASCENDING -> true
                SortOrder.DESCENDING -> false
                else -> null
            }
        }) }

/**
 * If top fits before the current position, the link steps back by top, e.g. skip 20 and top 10
 * give $skip=10&$top=10; otherwise it starts from the beginning with top set to skip, e.g. skip 5
 * and top 10 give $top=5.
 */
private fun getPrevURI(resourceURI: java.net.URI, skip: Int, top: Int?): String? =
        if (skip > 0) {
            resourceURI.builder().run {
                when (top) {
                    in 1..(skip - 1) ->
                        this.skip(skip - top!!).top(top)
                    else ->
                        this.top(skip)
                }
            }.build().toASCIIString()
        } else null

/**
 * Requires a positive top and remaining items, e.g. skip 20 and top 10 give $skip=30&$top=10.
 */
private fun getNextURI(resourceURI: java.net.URI, skip: Int, top: Int?, hasMore: Boolean): String? =
        if (top != null && top > 0 && hasMore) {
            resourceURI.builder().skip(skip + top).top(top).build().toASCIIString()
        } else null

private fun URI.builder() = UriBuilder.fromUri(this)

private fun UriBuilder.skip(skip: Int) =
        queryParam("\$skip", skip)

private fun UriBuilder.top(top: Int) =
        queryParam("\$top", top)
