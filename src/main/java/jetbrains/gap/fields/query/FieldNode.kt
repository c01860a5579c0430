/*
 * Represents a parsed fields query as a tree of named child nodes, each with optional skip and top
 * paging.
 */
package jetbrains.gap.fields.query

class FieldNode(
    /**
     * The fields at the current level, by name.
     */
    val fields: Map<String, FieldNode>,

    val skip: Int? = null,
    val top: Int? = null) {

    /**
     * A node with no named fields selects only "id".
     */
    fun isSelected(field: String) = (fields.isEmpty() && field == "id") || fields.containsKey(field)

    /**
     * An unnamed field gets an empty node, which again selects only "id".
     */
    fun getSubFieldQuery(field: String): FieldNode = fields[field] ?: FieldNode(emptyMap())

    companion object {
        fun parse(query: String?) =
            if (query == null || query.trim().isEmpty())
                FieldNode(emptyMap())
            else
                FieldsQuery.parse(query).rootNode
    }
}
