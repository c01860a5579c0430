/*
 * Builds a FieldQuery from the request's parameters for the top level and from the parsed
 * FieldNode tree below it. Only the top level carries the filter, the ordering and the caller's
 * default fields; sub-queries keep just the node's own skip and top.
 */
package jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery

import javax.servlet.http.HttpServletRequest
import jetbrains.gap.fields.query.FieldNode
import jetbrains.mps.webr.rpc.rest.json.common.runtime.OrderBy
import jetbrains.mps.webr.rpc.rest.json.common.runtime.SortOrder

/**
 * The field query of a request: "fields" (e.g. "id,name,groups(id,name)"), "query", "$skip",
 * "$top" (defaultTop when absent) and "orderBy" ("name:asc,login").
 */
class RequestFieldQuery private constructor(
    private val node: FieldNode,
    private val defaultFields: Set<String>,
    override val query: String?,
    override val skip: Int,
    override val top: Int,
    override val ordering: List<OrderBy>?
) : FieldQuery {

    /**
     * A missing or non-numeric $skip gives 0 and $top gives defaultTop, so "$top=abc" with the
     * default -1 means no limit.
     */
    constructor(request: HttpServletRequest, defaultTop: Int = -1, defaultFields: Set<String> = emptySet()) : this(
        FieldNode.parse(request.getParameter("fields")),
        defaultFields,
        request.getParameter("query"),
        request.getParameter("\$skip")?.toIntOrNull() ?: 0,
        request.getParameter("\$top")?.toIntOrNull() ?: defaultTop,
        parseOrdering(request.getParameter("orderBy"))
    )

    /**
     * With no fields named, "id" is always selected; with "fields=name" only name is, and "id" is
     * not.
     */
    override fun isSelected(field: String, selectedByDefault: Boolean): Boolean =
        if (node.fields.isEmpty()) selectedByDefault || field in defaultFields || field == "id"
        else node.fields.containsKey(field)

    override fun getSubFieldQuery(field: String): FieldQuery {
        val sub = node.getSubFieldQuery(field)
        return RequestFieldQuery(sub, emptySet(), null, sub.skip ?: 0, sub.top ?: -1, emptyList())
    }

    companion object {
        private fun parseOrdering(value: String?): List<OrderBy> =
            value?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { item ->
                val field = item.substringBefore(':').trim()
                // The text after the first colon picks the order: "name:DESC" gives DESCENDING,
                // while "login" or "login:up" gives DEFAULT.
                val order = when (item.substringAfter(':', "").trim().lowercase()) {
                    "asc" -> SortOrder.ASCENDING
                    "desc" -> SortOrder.DESCENDING
                    else -> SortOrder.DEFAULT
                }
                OrderBy(field, order)
            } ?: emptyList()
    }
}
