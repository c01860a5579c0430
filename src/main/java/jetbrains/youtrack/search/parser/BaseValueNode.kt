/*
 * Abstract node base that adds nothing to ASTNode beyond passing its type.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

abstract class BaseValueNode(astType: ASTType<*>) : ASTNode(astType) {
}
