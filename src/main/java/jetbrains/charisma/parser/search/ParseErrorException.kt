package jetbrains.charisma.parser.search

import jetbrains.youtrack.api.context.IContext
import jetbrains.youtrack.api.parser.ParseError

/**
 * A query could not be parsed. [field] names the setting the query came from (e.g. "Report.query"),
 * [errors] are the parser's findings, in the [context] the query was parsed in.
 */
class ParseErrorException(
        val errors: List<ParseError>,
        val context: IContext,
        val field: String,
        message: String
) : RuntimeException(message)
