/*
 * Wraps a resource node as a tree node, forwarding its resource and subresources while holding its
 * own child list.
 */
package jetbrains.youtrack.gaprest.doc.model

/**
 * Unique defaults to true, and children start as an empty list that can be appended to.
 */
internal data class ResourceTreeNode(
    private val resourceNode: GResourceNode,
    override val unique: Boolean = true,
    override val children: MutableList<ResourceTreeNode> = mutableListOf()
) : GResourceTreeNode {
  override val resource get() = resourceNode.resource
  val subresources: List<GResourceNode> get() = resourceNode.subresources
}
