/*
 * Serves administrative REST calls to list, fetch, create and delete projects. Each call runs in a
 * transaction and first checks that a user is logged in and holds the needed permission. Project
 * creation comes in two forms, one taking query parameters and one taking a posted ProjectBean.
 * Both validate their input and then share createProject, which builds the project from the
 * default template, flushes, waits for the permission cache and replies through created with the
 * new project's URL. Deletion also waits for the permission cache before replying.
 */
package jetbrains.youtrack.rest.project

import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.defaultProjectTemplate
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.persistent.project.ProjectBuilder
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.legacy.flush
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.security.security
import jetbrains.youtrack.persistent.deleteProject
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.ensure
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation
import jetbrains.youtrack.rest.project.beans.ProjectBean
import jetbrains.youtrack.rest.project.beans.ProjectRef
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.assertHasPermission

import org.springframework.stereotype.Component

@Component
@Transactional
@Path("/admin/project")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
class AdminProjectResource() : Resource {

    @GET
    fun getAll(): List<ProjectRef> {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_PROJECT)
        // Lists the projects the user may read, passing whether the user holds ADMIN_READ_APP as
        // the third argument to the security lookup; only short names are returned.
        return security.getProjects(xdLoggedInUser, Permission.READ_PROJECT, xdLoggedInUser.hasPermission(Permission.ADMIN_READ_APP))
                .map { ProjectRef(it.shortName) }
    }

    @GET
    @Path("/{project}")
    fun getProject(@PathParam("project") project: String): ProjectBean {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.READ_PROJECT)
        return getProjectById(project).let(::ProjectBean)
    }

    @PUT
    @Path("/{projectId}")
    fun putProjectId(@PathParam("projectId") projectId: String,
                     @QueryParam("projectName") projectName: String,
                     @QueryParam("startingNumber") startingNumber: Int?,
                     @QueryParam("projectLeadLogin") projectLeadLogin: String,
                     @QueryParam("description") description: String?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.CREATE_PROJECT)
        // Any dash in the id rejects the request, so "ABC" passes and "AB-C" fails.
        ensure(projectId.indexOf("-") < 0, "Dash is not allowed in [projectId].")
        isRequired("projectName", projectName)
        isRequired("projectLeadLogin", projectLeadLogin)
        // A null value means no starting number is set and the template's numbering is left as it
        // is; zero or a negative number is rejected.
        ensure(startingNumber == null || startingNumber > 0, "Next issue number should be a positive integer.")
        return createProject(projectId, projectName, projectLeadLogin, description, startingNumber)
    }

    @PUT
    @Consumes(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
    fun put(project: ProjectBean): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.CREATE_PROJECT)

        val projectName = project.name
        isRequired("name", projectName)
        val projectId = project.id
        isRequired("id", projectId)
        ensure(projectId.indexOf("-") < 0, "Dash is not allowed in [id].")
        val leadLogin = project.lead
        isRequired("lead", leadLogin)
        val startingNumberStr = project.startingNumber
        // Unlike the query-parameter endpoint, an absent startingNumber defaults to 1 here, which
        // createProject turns into a stored value of 0.
        var startingNumber = 1
        if (startingNumberStr != null) {
            startingNumber = startingNumberStr.toInt()
            ensure(startingNumber > 0, "Next issue number should be a positive integer.")
        }
        return createProject(projectId, projectName, leadLogin!!, project.description, startingNumber)
    }

    @DELETE
    @Path("/{project}")
    fun deleteProject(@PathParam("project") project: String): Response {
        IsLoggedInSecurityConstraint.check()
        val p = getProjectById(project)
        // The project is looked up first so that the delete permission is checked against this
        // specific project.
        assertHasPermission(Permission.DELETE_PROJECT, p)
        p.deleteProject()
        // The reply is held until the permission cache has been recalculated after the deletion.
        waitForPermissionCacheRecalculation()
        return Response.ok().build()

    }

    private fun createProject(projectId: String,
                              projectName: String,
                              projectLeadLogin: String,
                              description: String?,
                              startingNumber: Int?): Response {
        checkProjectDoesntExist(projectId)
        val projectLead = resolveUser(projectLeadLogin)
        assertExist("User", projectLead, projectLeadLogin, true)
        val projectBuilder: ProjectBuilder = defaultProjectTemplate.projectBuilder
                .withName(projectName)
                .withShortName(projectId)
                .withLeader(projectLead)
                .withDescription(description)
        if (startingNumber != null) {
            // One is subtracted in Long arithmetic and the result is clamped at zero:
            // startingNumber 1 gives 0 and 5 gives 4.
            projectBuilder.withStartingNumber(Math.max(0L, startingNumber - 1L))
        }

        projectBuilder.buildProject()

        // The new project is flushed before waiting on the permission cache and building the
        // response URL.
        flush()

        waitForPermissionCacheRecalculation()
        return created(getProjectUrl(projectId))
    }

    // Unknown logins are reported as a missing user.
    private fun resolveUser(login: String): XdUser {
        val user = XdUser.findUser(login)
        assertExist("User", user, login, true)
        return user!!
    }
}
