/*
 * Filters parsed values by whether the logged-in user may read or create issues where the value
 * points. A project matcher is checked against its project and an issue ID against its issue's
 * project. Any other value always passes.
 */
package jetbrains.youtrack.commands.predicate

import jetbrains.charisma.keyword.issue.BaseIssueIdFieldValue
import jetbrains.charisma.keyword.issue.ProjectMatcher
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.api.parser.IFieldValue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.parser.impl.TypedPredicate

class HasIssuePermissionPredicate : TypedPredicate<IFieldValue<*>>(IFieldValue::class.java) {
    override fun doMatches(value: IFieldValue<*>?): Boolean {
        return when (value) {
            is ProjectMatcher -> hasPermissionForProject(value.project)
            is BaseIssueIdFieldValue -> hasPermissionForProject(value.issue?.project)
            else -> true
        }
    }

    /**
     * With a project, READ_ISSUE or CREATE_ISSUE in that project is enough. When the project is
     * null, for example an issue ID whose issue is null, it falls back to holding either
     * permission at all.
     */
    private fun hasPermissionForProject(project: XdProject?): Boolean {
        val currentUser = xdLoggedInUser
        return if (project != null) {
            currentUser.hasPermissionInProject(Permission.READ_ISSUE, project) ||
                    currentUser.hasPermissionInProject(Permission.CREATE_ISSUE, project)
        } else {
            currentUser.hasPermission(Permission.READ_ISSUE) ||
                    currentUser.hasPermission(Permission.CREATE_ISSUE)
        }
    }

}
