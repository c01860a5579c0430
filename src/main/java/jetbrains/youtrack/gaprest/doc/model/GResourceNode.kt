/*
 * A tree node with an optional resource and child nodes.
 */
package jetbrains.youtrack.gaprest.doc.model

interface GResourceNode {
  val resource: GResource?
  val subresources: List<GResourceNode>
}
