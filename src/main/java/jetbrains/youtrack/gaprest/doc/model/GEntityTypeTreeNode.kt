/*
 * Wraps one entity type as a tree node that holds its subtype nodes; a null type marks the root.
 */
package jetbrains.youtrack.gaprest.doc.model

data class GEntityTypeTreeNode(
    val wrapped: GEntityType?,
    val children: MutableList<GEntityTypeTreeNode> = mutableListOf()
) {
    val isRoot: Boolean
        get() = wrapped == null

    override fun toString(): String {
        return wrapped?.typeName ?: "RootEntity"
    }
}
