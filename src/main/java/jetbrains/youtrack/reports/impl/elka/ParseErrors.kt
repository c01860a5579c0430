package jetbrains.youtrack.reports.impl.elka

import jetbrains.youtrack.api.parser.ParseError

/**
 * The text of a query error as the report shows it.
 */
internal fun describeError(error: ParseError): String = error.message
