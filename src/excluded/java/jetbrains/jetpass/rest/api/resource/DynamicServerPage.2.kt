package jetbrains.jetpass.rest.api.resource

import java.net.URI
import javax.ws.rs.core.UriBuilder

import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.jetpass.sequence.Sequence
import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy
import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.FieldQuery

fun <S, T> Sequence<S>.asJSONPage(itemsPropertyName: String, resourceURI: java.net.URI,
                                  fieldQuery: FieldQuery, vararg calculatedFields: DynamicServerPage.CalculatedField<S>): DynamicServerPage<T> {
    val query = fieldQuery.query
    val skip = fieldQuery.skip
    // A negative top means no page limit.
    val top = fieldQuery.top.let { if (it >= 0) it else null }
    val order = fieldQuery.ordering
    return daoAction {
        legacyTransactional {
            val s1 = if (!query.isNullOrEmpty()) query(query!!) else this
            val isSingle = s1.isQueriedSingleton()
            val totalQuery = s1.sort(order!!)
            // The iterator is kept so that, after the page is taken from it, hasNext tells whether
            // more items follow without counting them.
            val sm = (if (skip > 0) totalQuery.drop(skip) else totalQuery).iterator()
            val ss = sm.asSequence()
            val pageQuery = (if (top != null) ss.take(top) else ss)
            val pageResult = pageQuery.map { asJSON(it, fieldQuery) }.toList()
            val hasMore = sm.hasNext()
            // The total follows from the page when it reaches the end; otherwise it is counted only if requested
            val count = count@{
                // With no limit the page holds every remaining item, so skip plus its size is the
                // total.
                return@count if (top == null && skip == 0) {
                    skip + pageResult.size
                } else if (top == null && pageResult.isNotEmpty()) {
                    skip + pageResult.size
                } else if (!hasMore) {
                    // Skipping past the end yields an empty page, so the total cannot be derived
                    // and is counted only when "total" is selected.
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
                    if (fieldQuery.isSelected("total", false)) {
                        s1.size()
                    } else null
                }
            }()
            // Only selected calculated fields are computed, and null results are dropped from the
            // map.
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
 * Orderings are applied in reverse, so the first entry ends as the primary key, assuming each
 * orderBy keeps ties in their prior order.
 */
fun <S> Sequence<S>.sort(order: List<OrderBy>) =
        order.asReversed().fold(this) { s, orderBy -> s.orderBy(orderBy.field, orderBy.sortOrder.let {
            when (it) {
                SortOrder.ASCENDING -> true
                SortOrder.DESCENDING -> false
                else -> null
            }
        }) }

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

private fun getNextURI(resourceURI: java.net.URI, skip: Int, top: Int?, hasMore: Boolean): String? =
        if (top != null && top > 0 && hasMore) {
            resourceURI.builder().skip(skip + top).top(top).build().toASCIIString()
        } else null

private fun URI.builder() = UriBuilder.fromUri(this)

private fun UriBuilder.skip(skip: Int) =
        queryParam("\$skip", skip)

private fun UriBuilder.top(top: Int) =
        queryParam("\$top", top)
