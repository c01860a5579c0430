/*
 * Returns the login of updatedBy, or null when no user is given.
 */
package jetbrains.youtrack.rest.issue.beans

import jetbrains.youtrack.core.persistent.user.XdUser

internal class IssueGetFieldsClosure8(private val updatedBy: XdUser?) : () -> String? {
    override fun invoke(): String? {
        return updatedBy?.login
    }
}
