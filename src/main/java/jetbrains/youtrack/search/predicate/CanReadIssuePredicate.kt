/*
 * Filters values by the logged-in user's read rights. A value tied to a project needs basic read
 * permission in that project. An issue field value also needs read access to its own issue.
 */
package jetbrains.youtrack.search.predicate

import jetbrains.charisma.keyword.ProjectContextual
import jetbrains.charisma.keyword.issue.IssueFieldValue
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.parser.api.IPredicate
import jetbrains.youtrack.persistent.isAccessible

internal object CanReadIssuePredicate : IPredicate {

    override fun matches(value: Any?): Boolean {
        if (value is ProjectContextual) {
            val project = value.matchingProject
            if (project != null) {
                val user = xdLoggedInUser
                if (!user.hasPermissionInProject(Permission.READ_PROJECT_BASIC, project)) {
                    return false
                }
                // An issue field value with no issue passes once the project permission holds.
                if (value is IssueFieldValue) {
                    return value.issue?.isAccessible(Operation.READ, user) ?: true
                }
            }
        }
        // Values not tied to a project, or with no matching project, pass.
        return true
    }
}
