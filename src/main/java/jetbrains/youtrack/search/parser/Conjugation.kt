package jetbrains.youtrack.search.parser

import jetbrains.youtrack.api.parser.IField
import jetbrains.youtrack.api.parser.IFieldValue

/**
 * A copy of the request that also demands the given values of each field: every alternative of
 * the top-level or gets one more term "field: value, ...", so (a or b) with x gives a x or b x.
 */
fun SearchRequestNode.conjugate(values: Map<IField, Set<IFieldValue<*>>>): SearchRequestNode {
    val request = copy<SearchRequestNode>()
    val orExpression = request[body].firstOrNull() ?: request.addNew(body)
    val alternatives = (orExpression[orHead] + orExpression[orTail]).toList().ifEmpty { listOf(orExpression.addNew(orHead)) }
    for (alternative in alternatives) {
        val extra = alternative.addNew(if (alternative[andHead].any()) andTail else andHead).addNew(term)
        values.forEach { (field, fieldValues) ->
            val categorized = extra.addCategorized(field, null)
            fieldValues.forEach { categorized.addValue(it.name ?: "", it.rangeEndName) }
        }
    }
    return request
}
