package jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery

import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy

/**
 * What a client asked of a JSON response: the fields to write (a tree: each field has its own
 * sub-query), the filter query, the page ($skip, $top; a negative top means no limit) and the order.
 */
interface FieldQuery {
    val query: String?
    val skip: Int
    val top: Int
    val ordering: List<OrderBy>?

    /**
     * Whether the field is written: named in the query, or selectedByDefault when the query names no
     * field at this level.
     */
    fun isSelected(field: String, selectedByDefault: Boolean): Boolean

    fun getSubFieldQuery(field: String): FieldQuery
}
