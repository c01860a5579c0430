package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTNodeFactory

/**
 * The named place of a child of type R in a node of type T; the factory makes a new child for it.
 */
class ASTRole<T : ASTNode, R : ASTNode>(val name: String, val factory: ASTNodeFactory<R>)
