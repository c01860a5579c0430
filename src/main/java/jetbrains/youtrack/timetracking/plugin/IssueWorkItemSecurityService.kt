package jetbrains.youtrack.timetracking.plugin

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.springframework.configuration.runtime.ServiceLocator
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import org.springframework.stereotype.Service

val issueWorkItemSecurityService: IssueWorkItemSecurityService
    get() = ServiceLocator.getBean("issueWorkItemSecurityService") as IssueWorkItemSecurityService

/**
 * Access to work items follows the work item permissions in the issue's project: reading needs
 * READ_WORK_ITEM; the author changes own items with CREATE_WORK_ITEM, other items need
 * UPDATE_WORK_ITEM; logging work for another user needs CREATE_NOT_OWN_WORK_ITEM.
 */
@Service("issueWorkItemSecurityService")
class IssueWorkItemSecurityService {

    fun isAccessible(item: XdIssueWorkItem, project: XdProject = item.issue.project,
                     operation: Operation = Operation.READ, user: XdUser = xdLoggedInUser): Boolean {
        val own = item.author == user
        val permission = when (operation) {
            Operation.READ, Operation.READ_BASIC -> Permission.READ_WORK_ITEM
            Operation.CREATE -> if (own) Permission.CREATE_WORK_ITEM else Permission.CREATE_NOT_OWN_WORK_ITEM
            else -> if (own) Permission.CREATE_WORK_ITEM else Permission.UPDATE_WORK_ITEM
        }
        return user.hasPermissionInProject(permission, project)
    }

    fun isAccessible(item: XdIssueWorkItem, operation: Operation, user: XdUser = xdLoggedInUser): Boolean =
            isAccessible(item, item.issue.project, operation, user)
}
