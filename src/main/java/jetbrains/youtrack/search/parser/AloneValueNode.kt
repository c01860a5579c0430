/*
 * AST node for a lone value, holding its resolved field values and any parse error, registered as
 * ALONE_VALUE.
 */
package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.search.ast.ASTNode
import jetbrains.youtrack.search.ast.ASTType

class AloneValueNode(astType: ASTType<*>) : ASTNode(astType) {

    var filterValues: Iterable<IFieldValue<*>>? = null
    var error: ParseErrorImpl? = null

    companion object : ASTNodeProto<AloneValueNode>("ALONE_VALUE", ::AloneValueNode)

}
