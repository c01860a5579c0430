package jetbrains.youtrack.article.security

import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.SecurityCompatible
import jetbrains.youtrack.persistent.security.SecurityCache
import jetbrains.youtrack.persistent.security.XdEntitySecurityService
import kotlinx.dnq.query.toList

/**
 * Whether the visibility limits of [compatible] let the user read it: with no limits everybody may; else the permitted
 * users, the members of the permitted groups, and those who may read hidden stuff in the project.
 */
internal fun XdEntitySecurityService<*>.isSecuredReadAccessible(compatible: SecurityCompatible,
                                                               user: XdUser,
                                                               project: XdProject,
                                                               securityCache: SecurityCache): Boolean {
    val groups = compatible.permittedGroup.toList()
    val users = compatible.permittedUser.toList()
    return (groups.isEmpty() && users.isEmpty()) || user in users || groups.any { user.isInGroup(it) } ||
            hasHiddenStuffReadAccess(user, project, securityCache)
}
