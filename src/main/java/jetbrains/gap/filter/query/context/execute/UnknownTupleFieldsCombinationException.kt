/*
 * Signals fields that cannot be searched together in a subquery, keeping the subquery name and the
 * field pairs.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.execute.ExecutionException

class UnknownTupleFieldsCombinationException(
        message: String,
        val tupleName: String,
        val fields: List<Pair<String, String>>
) : ExecutionException(message) {
    /**
     * Only the first element of each pair appears in the message, so pairs (a, x) and (b, y) give
     * fields (“a”, “b”).
     */
    constructor(tupleName: String, fields: List<Pair<String, String>>): this(
            "You cannot search for fields (${fields.map { "\u201c${it.first}\u201d" }.joinToString(", ")}) in the subquery \u201c$tupleName\u201d",
            tupleName,
            fields
    )
}
