package jetbrains.youtrack.gaprest.doc.model

import java.util.LinkedList

fun List<GResource>.generateResourceTree(): GResourceTreeNode {
  val rootNode = ResourceTreeNode(GRootResource(this))
  val entityTypesVisited = LinkedHashSet<GEntityType>()
  val queue = LinkedList<ResourceTreeNode>().apply { add(rootNode) }
  // Breadth-first walk; only the first node seen for each entity type is expanded further.
  while (queue.isNotEmpty()) {
    val node = queue.remove()
    val children = node.subresources.map {
      val resource = it.resource
      // unique is true only for the first resource seen for its entity type, since add returns
      // false for repeats.
      ResourceTreeNode(it, resource != null && entityTypesVisited.add(resource.entityType))
    }
    node.children.addAll(children)
    // Only unique nodes are expanded, which stops cycles between entity types from looping
    // forever.
    children.filter { it.unique }.forEach(queue::add)
  }
  return rootNode
}
