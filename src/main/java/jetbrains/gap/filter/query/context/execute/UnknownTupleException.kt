/*
 * Signals a subquery name that cannot be resolved; the one-argument constructor quotes the name in
 * the message and keeps it.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.execute.ExecutionException

class UnknownTupleException(message: String, var tupleName: String) : ExecutionException(message) {
    constructor(tupleName: String): this("Unknown subquery \u201c$tupleName\u201d", tupleName)
}
