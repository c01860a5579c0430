/*
 * Unchecked error carrying the failed query text in its message, with the original failure as
 * cause.
 */
package jetbrains.youtrack.search.parser

class ParseException(query: String, cause: Throwable) : RuntimeException("Can't parse [$query]", cause)
