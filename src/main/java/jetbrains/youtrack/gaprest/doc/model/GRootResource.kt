/*
 * Acts as a root node with no resource whose subresources are exactly the list passed in.
 */
package jetbrains.youtrack.gaprest.doc.model

internal class GRootResource(private val resources: List<GResource>) : GResourceNode {
    override val resource: GResource?
        get() = null

    override val subresources: List<GResourceNode>
        get() = resources
}
