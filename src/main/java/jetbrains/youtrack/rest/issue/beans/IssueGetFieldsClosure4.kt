/*
 * Produces an issue's description only when invoked: the markup builder renders it when
 * wikifyDescription is set, and otherwise the raw stored description is returned.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.charisma.service.markupRenderFactory
import jetbrains.youtrack.core.persistent.issue.XdIssue

internal class IssueGetFieldsClosure4(private val wikifyDescription: Boolean,
                                      private val issue: XdIssue) : () -> String? {
    override fun invoke(): String? {
        return if (wikifyDescription) {
            // Rendering expands stack traces, uses absolute links and follows the issue's own
            // markdown flag.
            markupRenderFactory.createBuilder()
                    .contextIssue(issue)
                    .expandStacktraces(true)
                    .absoluteLinks()
                    .markdown(issue.usesMarkdown)
                    .render(issue)
        } else {
            issue.description
        }
    }
}
