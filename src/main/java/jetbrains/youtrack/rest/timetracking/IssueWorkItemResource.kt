/*
 * Serves REST create, read, update and delete of time-tracking work items under one issue, as JSON
 * or XML. The issue and work item arrive already resolved from the path ids by the named
 * transformers. Each handler checks that time tracking is enabled for the issue's project, checks
 * permissions, then reads or changes the persistent work item. The private getType helper turns a
 * requested worktype into a work item type and rejects types the project does not use. Creation
 * runs under a temporary server principal set to the chosen author, and that principal is always
 * unset afterwards.
 */
package jetbrains.youtrack.rest.timetracking

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.provider.exception.ForbiddenException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.issue.XdIssue
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.principalManager
import jetbrains.youtrack.persistent.security.basicSecurityCache
import jetbrains.youtrack.persistent.tryFindById
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.security.HasPermissionSecurityConstraint
import jetbrains.youtrack.rest.timetracking.pojo.WorkItem
import jetbrains.youtrack.timetracking.persistence.XdIssueWorkItem
import jetbrains.youtrack.timetracking.persistence.XdWorkItemType
import jetbrains.youtrack.timetracking.persistence.timeTrackingSettings
import jetbrains.youtrack.timetracking.persistence.workItems

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.contains
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

import org.springframework.stereotype.Component

@Path("/issue/{issue}/timetracking/workitem")
@Transactional
@Produces(JSON, XML)
@Component("old.timetracking.rest.IssueWorkItemResource")
class IssueWorkItemResource : Resource {

    @GET
    fun get(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue): List<WorkItem> {
        val project = issue.project
        project.assertTimeTrackingEnabled()
        // The project-level READ_WORK_ITEM check comes first; the per-item filter below can still
        // drop items this user may not read.
        HasPermissionSecurityConstraint.check(Permission.READ_WORK_ITEM, project.entity)
        // The cache and user are read once, outside the lambda, so every item is checked against
        // the same user.
        val securityCache = basicSecurityCache
        val user = xdLoggedInUser
        return issue.workItems.asSequence().filter {
            securityCache.isAccessible(it, Operation.READ, user)
        }.map {
            WorkItem(it)
        }.toList()
    }

    @GET
    @Path("/{workItem}")
    fun getWorkItem(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                    @Transformer("workItemById") @PathParam("workItem") workItem: XdIssueWorkItem): WorkItem {
        issue.project.assertTimeTrackingEnabled()
        HasPermissionSecurityConstraint.check(Permission.READ_WORK_ITEM, issue.project.entity)
        // A work item id from another issue resolves fine through the transformer, so this check
        // stops it being served under the wrong issue's path.
        if (workItem.issue != issue) {
            throw BadRequestException("Work item does not belong to the issue.")
        }
        if (!workItem.isAccessible(Operation.READ)) {
            throw ForbiddenException("You do not have permission to read work item.")
        }
        return WorkItem(workItem)
    }

    @PUT
    @Path("/{workItem}")
    fun updateWorkItem(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                       @Transformer("workItemById") @PathParam("workItem") workItem: XdIssueWorkItem,
                       newWorkItem: WorkItem): Response {
        if (workItem.issue != issue) {
            throw BadRequestException("Work item does not belong to the issue.")
        }
        issue.project.assertTimeTrackingEnabled()
        workItem.assertUpdatable()
        // This is a partial update: each field left null in the request keeps its stored value, so
        // this call cannot clear a description.
        newWorkItem.date?.let {
            workItem.date = it
        }
        newWorkItem.duration?.let {
            workItem.duration = it
        }
        newWorkItem.description?.let {
            workItem.description = it
        }
        // Only a present worktype replaces the type; getType may throw 400 for an unknown id or
        // name, or for a type not attached to the project.
        if (newWorkItem.worktype != null) {
            workItem.type = newWorkItem.getType(issue.project)
        }

        // Success returns 200 with an empty body.
        return Response.ok().build()
    }

    @POST
    fun newWorkItem(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue, workItem: WorkItem): Response {
        issue.project.assertTimeTrackingEnabled()
        // The author defaults to the caller and is replaced only when the request names one.
        var author: XdUser = xdLoggedInUser
        val requestAuthor = workItem.author
        if (requestAuthor != null) {
            // Naming any author needs CREATE_NOT_OWN_WORK_ITEM, even when the login is the
            // caller's own.
            if (!author.hasPermissionInProject(Permission.CREATE_NOT_OWN_WORK_ITEM, issue.project)) {
                throw ForbiddenException("You can't set work item author as you are not project admin.")
            }
            // Lookup is by login; an unknown login gives 400.
            author = requestAuthor.login.let {
                 XdUser.findUser(it) ?: throw BadRequestException("There is no user with login $it")
            }
        } else {
            // For the caller's own item, either permission is enough.
            if (!author.hasPermissionInProject(Permission.CREATE_WORK_ITEM, issue.project)
                    && !author.hasPermissionInProject(Permission.CREATE_NOT_OWN_WORK_ITEM, issue.project)) {
                throw ForbiddenException("You can't create work item as you have no permissions for that.")
            }
        }

        // A missing date is rejected before the principal is switched or any entity is made.
        val date = workItem.date ?: throw BadRequestException("Work item date is required")

        val principalManager = principalManager
        try {
            // The new item is created under the author's identity; the finally block unsets the
            // principal on every exit, including the duration error thrown inside the init block.
            principalManager.setTemporaryServerPrincipal(author.entity)
            val newWorkItem = XdIssueWorkItem.new(issue, author, date) {
                duration = workItem.duration ?: throw BadRequestException("Work item duration is required")
                description = workItem.description
                type = workItem.getType(issue.project)
            }
            flush()
            // The response is 201 Created, with its Location built by oldRestURL.
            return Response.created(newWorkItem.oldRestURL).build()
        } finally {
            principalManager.unsetTemporaryServerPrincipal()
        }
    }

    @DELETE
    @Path("/{workItem}")
    fun deleteWorkItem(@Transformer("xdIssueById") @PathParam("issue") issue: XdIssue,
                       @Transformer("workItemById") @PathParam("workItem") workItem: XdIssueWorkItem): Response {
        // Delete runs the same ownership, enabled and update-permission checks as update before
        // handing the item to deleted.
        if (workItem.issue != issue) {
            throw BadRequestException("Work item does not belong to the issue.")
        }
        issue.project.assertTimeTrackingEnabled()
        workItem.assertUpdatable()
        return deleted(workItem)
    }

    /**
     * Returns null when the request has no worktype, or when it has one with neither id nor name.
     * An id wins over a name. A name matches the first type with that name among all types, and
     * only then is it tested against the project. For example, {id=null, name="Dev"} finds a type
     * named Dev, but if the project's workItemTypes lacks it, the result is 400.
     */
    private fun WorkItem.getType(project: XdProject): XdWorkItemType? {
        val worktype = this.worktype ?: return null
        var type: XdWorkItemType? = null
        if (worktype.id != null) {
            type = tryFindById(XdWorkItemType, worktype.id!!)
            if (type == null) {
                throw BadRequestException("Unknown worktype id")
            }
        } else if (worktype.name != null) {
            type = XdWorkItemType.filter { it.name eq worktype.name }.firstOrNull()
            if (type == null) {
                throw BadRequestException("Unknown worktype name")
            }
        }
        if (type != null && !project.timeTrackingSettings.workItemTypes.contains(type)) {
            throw BadRequestException("Worktype [${type.name}] is not attached to project.")
        }
        return type
    }
}
