/*
 * Describes a tree node holding an optional resource, its children and a uniqueness flag.
 */
package jetbrains.youtrack.gaprest.doc.model

interface GResourceTreeNode {
    val resource: GResource?
    val children: List<GResourceTreeNode>

    val unique: Boolean
}
