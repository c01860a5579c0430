/*
 * An AST node type whose createNode hands itself to the supplied builder, with clone widened to
 * public.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

open class ASTNodeProto<T : ASTNode>(type: String, val builder: (ASTType<*>) -> T) : ASTType<T>(type) {

    override fun createNode(): T = builder(this)

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any = super.clone()
}
