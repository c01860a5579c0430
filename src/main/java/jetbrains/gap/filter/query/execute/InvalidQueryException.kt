/*
 * Signals that a filter query tree has parse errors and is therefore not executed.
 */
package jetbrains.gap.filter.query.execute

import jetbrains.gap.grammar.FilterParser

class InvalidQueryException(val node: FilterParser.FilterContext) : ExecutionException("Query is invalid")
