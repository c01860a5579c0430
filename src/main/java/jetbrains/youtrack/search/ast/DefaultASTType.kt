/*
 * Builds plain ASTNode instances that carry this type; clone is the shallow ASTType copy.
 */
package jetbrains.youtrack.search.ast

class DefaultASTType(name: String) : ASTType<ASTNode>(name) {
    override fun createNode(): ASTNode {
        return ASTNode(this)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super<ASTType>.clone()
    }
}
