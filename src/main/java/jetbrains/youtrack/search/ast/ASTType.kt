/*
 * Names a kind of AST node and serves as its factory; types are equal exactly when names are
 * equal. The base createNode throws, so create returns a DefaultASTType that can build nodes.
 */
package jetbrains.youtrack.search.ast

open class ASTType<T : ASTNode>(val name: String) : Cloneable, ASTNodeFactory<T> {
    override fun equals(other: Any?): Boolean {
        if (other !is ASTType<*>) {
            return false
        }

        return name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun createNode(): T {
        throw UnsupportedOperationException()
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    companion object {
        fun create(name: String): ASTType<ASTNode> {
            return DefaultASTType(name)
        }
    }
}
