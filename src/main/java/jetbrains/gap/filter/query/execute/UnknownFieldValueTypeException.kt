/*
 * Raised when a field value node is neither a single value nor a range.
 */
package jetbrains.gap.filter.query.execute

import jetbrains.gap.grammar.FilterParser

class UnknownFieldValueTypeException(val node: FilterParser.FieldValueVariantContext) : ExecutionException("Unknown field value type: ${node.javaClass}")
