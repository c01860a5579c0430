/*
 * Initializes a newly created issue by setting its reporter and project and turning on Markdown.
 * It then runs the issue's own init and the caller's initializer, and can finally grant the
 * project's default visibility group.
 */
package jetbrains.youtrack.core.persistent.issue

import jetbrains.youtrack.core.persistent.user.XdUser

import kotlinx.dnq.query.isEmpty

internal class XdIssueCompanionNewClosure2(private val reporter: XdUser, private val project: XdProject,
                                           private val initializer: (XdIssue) -> Unit,
                                           private val resetAccess: Boolean) : (XdIssue) -> Unit {
    override fun invoke(issue: XdIssue) {
        issue.reporter = reporter
        issue.project = project

        issue.usesMarkdown = true

        // Runs before the caller's initializer, so the initializer sees and can override what
        // doInit sets.
        issue.doInit(reporter)
        initializer(issue)

        val defaultPermittedGroup = project.defaultVisibilityGroup
        // The default group is added only when resetAccess is true, the project has such a group,
        // and no permitted group or user was set by the earlier steps.
        if (resetAccess && issue.permittedGroup.isEmpty && issue.permittedUser.isEmpty && defaultPermittedGroup != null) {
            issue.permittedGroup.add(defaultPermittedGroup)
        }
    }
}
