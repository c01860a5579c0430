package jetbrains.youtrack.timetracking.gaprest

import jetbrains.youtrack.api.parser.ParseError

/**
 * The message of a query parse error.
 */
internal object WorkItemsFilterCompanionGetParseResultClosure2 : (ParseError) -> CharSequence {
    override fun invoke(error: ParseError): CharSequence = error.message
}
