/*
 * Raised when an operand node matches none of the known operand kinds.
 */
package jetbrains.gap.filter.query.execute

import jetbrains.gap.grammar.FilterParser

class UnknownOperandTypeException(val node: FilterParser.OperandContext) : ExecutionException("Unknown operand type: ${node.javaClass}")
