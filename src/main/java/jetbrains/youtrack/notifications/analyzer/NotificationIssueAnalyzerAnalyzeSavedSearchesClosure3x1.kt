/*
 * Maps a parse error to its message text, typed as a function that returns CharSequence.
 */
package jetbrains.youtrack.notifications.analyzer

import jetbrains.youtrack.api.parser.ParseError

internal object NotificationIssueAnalyzerAnalyzeSavedSearchesClosure3x1 : (ParseError) -> CharSequence {
    override fun invoke(error: ParseError): CharSequence {
        return error.message
    }
}
