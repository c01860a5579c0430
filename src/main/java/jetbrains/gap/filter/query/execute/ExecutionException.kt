/*
 * Base for query execution errors; the message and cause are optional and passed straight to
 * Exception.
 */
package jetbrains.gap.filter.query.execute

open class ExecutionException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
