/*
 * Lists the projects visible to the logged-in user in short or full form, and returns issues that
 * match a filter. getAll and getAllShort share getProjects, which picks projects by issue
 * permission according to the query flags. getAll then chooses the bean type from the verbose flag
 * and the request's Accept header.
 */
package jetbrains.youtrack.rest.project

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.gaprest.db.util.asIterable
import jetbrains.youtrack.rest.issue.getFilteredIssues
import jetbrains.youtrack.rest.project.beans.IssueOldList
import jetbrains.youtrack.rest.project.beans.Project
import jetbrains.youtrack.rest.project.beans.ProjectJson
import jetbrains.youtrack.rest.project.beans.ProjectShort
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.security.IsNotGuestSecurityConstraint

import mu.KLogging

import org.springframework.stereotype.Service

@Service
@Transactional
@Path("/project")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
class ProjectResource : Resource {
    companion object : KLogging()

    @GET
    @Path("/all")
    fun getAll(@QueryParam("readOnly") readOnly: Boolean?,
               @QueryParam("updateOnly") updateOnly: Boolean?,
               @QueryParam("verbose") verbose: Boolean?,
               @Context req: HttpServletRequest?): Response {
        IsLoggedInSecurityConstraint.check()

        val projects = getProjects(readOnly, updateOnly)

        /**
         * An Accept header that MediaType cannot parse is logged at debug level and treated as no
         * preference, which leads to the full Project form when verbose is set.
         */
        val acceptedType = try {
            req?.let { MediaType.valueOf(it.getHeader("Accept")) }
        } catch (ex: IllegalArgumentException) {
            logger.debug { "Unsupported media type: ${ex.message}" }
            null
        }

        return when {
            verbose != true -> Response.ok(projects.map { ProjectShort(it) }.toTypedArray()).build()
            // The JSON form is chosen only when the parsed Accept value equals application/json
            // exactly, parameters included; for example "application/json" matches but
            // "application/json;charset=UTF-8" does not.
            MediaType.APPLICATION_JSON_TYPE == acceptedType -> Response.ok(projects.map { ProjectJson(it) }.toTypedArray()).build()
            else -> Response.ok(projects.map { Project(it) }.toTypedArray()).build()
        }
    }


    @GET
    @Path("/allShort")
    fun getAllShort(@QueryParam("readOnly") readOnly: Boolean?,
                    @QueryParam("updateOnly") updateOnly: Boolean?): List<ProjectShort> {
        IsLoggedInSecurityConstraint.check()
        return getProjects(readOnly, updateOnly).map { ProjectShort(it) }
    }

    @GET
    @Path("/issues")
    fun getIssues(@QueryParam("filter") filter: String?,
                  @QueryParam("after") after: Int?,
                  @QueryParam("max") max: Int?,
                  @QueryParam("updatedAfter") updatedAfter: Long?): IssueOldList {
        IsLoggedInSecurityConstraint.check()
        // On top of the login check, guests are refused before any issue query runs.
        IsNotGuestSecurityConstraint.check()

        // The filter, after, max and updatedAfter values are passed through unchanged, with null
        // as the first argument, and the result is wrapped as an iterable in the old list bean.
        val issues = getFilteredIssues(null, filter, after, max, updatedAfter, false)
        return IssueOldList(issues.asIterable())
    }

    private fun getProjects(readonly: Boolean?, updateOnly: Boolean?): Iterable<XdProject> {
        val user = xdLoggedInUser
        return with(security) {
            when {
                // readOnly takes precedence over updateOnly when both are true. With neither flag
                // set, the result is the union of creatable and readable projects, a set that
                // holds each project once and lists the CREATE_ISSUE ones first.
                readonly == true -> getProjects(user, Permission.READ_ISSUE, false)
                updateOnly == true -> getProjects(user, Permission.CREATE_ISSUE, false)
                else -> getProjects(user, Permission.CREATE_ISSUE, false).union(getProjects(user, Permission.READ_ISSUE, false))
            }
        }
    }
}
