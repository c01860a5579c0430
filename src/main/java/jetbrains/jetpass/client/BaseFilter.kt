/*
 * Collects paging, sorting, search text and extra query parameters for a list request. Each setter
 * returns the concrete subclass, so calls can be chained.
 */
package jetbrains.jetpass.client

import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy
import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder

abstract class BaseFilter<T: BaseFilter<T>> {
    private val _orderBy = ArrayList<OrderBy>(2)
    val orderBy: List<OrderBy> get() = _orderBy

    private val _queryParameters = LinkedHashMap<String, MutableList<Any>>()
    val queryParameters: Map<String, List<Any>> get() = _queryParameters

    var skip: Int? = null
        private set

    private fun chain(body: () -> Unit): T {
        body()
        // This unchecked cast holds only when T is the subclass itself, as Filter declares.
        return this as T
    }

    fun skip(amount: Int): T = chain { skip = amount }

    var top: Int? = null
        private set

    fun top(amount: Int): T = chain { top = amount }

    /**
     * Stores -1 as top instead of a count.
     */
    fun topAll(): T = chain { top = -1 }

    var isTotalRequested: Boolean = false
        private set

    fun requestTotal(): T = chain { isTotalRequested = true }

    var query: String? = null
        private set

    fun query(value: String?): T = chain { query = value }

    @JvmOverloads
    fun orderBy(field: String, order: SortOrder = SortOrder.DEFAULT): T
            = orderBy(OrderBy(field, order))

    /**
     * Orders accumulate in call order, and repeating a field adds another entry.
     */
    fun orderBy(order: OrderBy): T = chain { _orderBy.add(order) }

    fun addParameter(name: String, value: Any?): T {
        // Null values are dropped. Repeated names share one list, so ("id", 1) then ("id", 2)
        // gives id -> [1, 2].
        if (value != null) {
            val list = _queryParameters.getOrPut(name) { ArrayList() }
            list.add(value)
        }
        return this as T
    }
}
