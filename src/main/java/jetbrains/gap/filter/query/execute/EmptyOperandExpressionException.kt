/*
 * Raised when an operand expression parse node has no operands, and carries that node.
 */
package jetbrains.gap.filter.query.execute

import jetbrains.gap.grammar.FilterParser

class EmptyOperandExpressionException(val node: FilterParser.OperandExpressionContext) :
        ExecutionException("Operand expression has no operands")
