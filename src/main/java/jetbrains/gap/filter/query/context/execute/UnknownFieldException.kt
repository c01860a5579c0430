/*
 * Signals a field name that cannot be resolved; the one-argument constructor quotes the name in
 * the message and keeps it.
 */
package jetbrains.gap.filter.query.context.execute

import jetbrains.gap.filter.query.execute.ExecutionException

open class UnknownFieldException(message: String, var fieldName: String) : ExecutionException(message) {
    constructor(fieldName: String): this("Unknown field \u201c$fieldName\u201d", fieldName)
}
