/*
 * Exposes a REST resource at /admin/project/{project}/customfield, run in a transaction, that
 * returns XML or JSON. It lists a project's custom fields, returns one field's details, adds a
 * field to the project from a named prototype (PUT), updates an existing field's empty text and
 * extra parameters (POST), and deletes a field that no issue uses. Every endpoint first checks
 * that the caller is logged in, then resolves the project by short name and the field by name
 * through the private helpers. The write endpoints also require UPDATE_PROJECT on that project.
 * Response URLs come from urlOf, which ProjectCustomFieldRef also uses.
 */
package jetbrains.youtrack.rest.customfields

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.MediaType.APPLICATION_JSON
import javax.ws.rs.core.MediaType.APPLICATION_XML
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.persistence.XdProjectCustomField
import jetbrains.charisma.customfields.persistence.getProjectCustomField
import jetbrains.charisma.customfields.persistence.getSortedFields
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.persistent.issue.XdProject
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.user.assertHasPermission
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull
import kotlinx.dnq.query.size

import webr.framework.url.UrlUtil

@Path("/admin/project/{project}/customfield")
@Produces(APPLICATION_XML + ";charset=UTF-8", APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class OldRestProjectCustomFieldsResource : Resource {
    @GET
    fun get(@PathParam("project") project: String): List<ProjectCustomFieldRef> {

        IsLoggedInSecurityConstraint.check()

        // Fields keep the order from getSortedFields; fields the caller cannot read are silently
        // left out instead of failing the request.
        return getSortedFields(findProject(project)).asSequence()
                .filter { it.isAccessible(Operation.READ) }
                .map { ProjectCustomFieldRef(it) }
                .toList()
    }

    @GET
    @Path("/{customFieldName}")
    fun getCustomFieldName(@PathParam("project") project: String, @PathParam("customFieldName") customFieldName: String): ProjectCustomFieldBean {

        IsLoggedInSecurityConstraint.check()

        assertHasReadPermissionToProjectField(project, customFieldName)
        // Passed to findField as shouldExist; if null still comes back, the !! throws.
        val hasNullValue: Boolean = true
        val nonNullField = findField(findProject(project), customFieldName, hasNullValue)!!
        return ProjectCustomFieldBean(nonNullField)
    }

    @PUT
    @Path("/{customFieldName}")
    fun putCustomFieldName(@PathParam("project") project: String, @PathParam("customFieldName") customFieldName: String, @QueryParam("emptyFieldText") emptyFieldText: String?, @Context uriInfo: UriInfo?): Response {

        IsLoggedInSecurityConstraint.check()

        val p = findProject(project)
        assertHasPermission(Permission.UPDATE_PROJECT, p)
        // False is passed as shouldExist, so the existence check runs with the opposite
        // expectation to the other endpoints; the returned field is ignored.
        val hasNullValue: Boolean = false
        findField(p, customFieldName, hasNullValue)
        // The project field is obtained through the prototype's type for this project, so the
        // prototype must exist by that name.
        val prototype = findExistedPrototype(customFieldName);
        val f = prototype.type.getProjectCustomField(p, prototype)

        if (emptyFieldText != null) {
            f.nullValueText = emptyFieldText
        }
        // Every query parameter, including emptyFieldText itself, is passed on, keeping only its
        // first value: ?a=1&a=2 yields a=1.
        if (uriInfo != null) {
            val queryParameters = uriInfo.queryParameters
            f.setAdditionalParams(queryParameters.mapValues { it.value.first() })
        }
        // Called after the field has been changed and before the response is built.
        waitForPermissionCacheRecalculation()
        val url = urlOf(p, customFieldName)
        return created(url)
    }

    @POST
    @Path("/{customFieldName}")
    fun postCustomFieldName(@PathParam("project") project: String, @PathParam("customFieldName") customFieldName: String, @QueryParam("emptyFieldText") emptyFieldText: String?, @Context uriInfo: UriInfo): Response {

        IsLoggedInSecurityConstraint.check()

        val p = findProject(project)
        assertHasPermission(Permission.UPDATE_PROJECT, p)
        val hasNullValue: Boolean = true
        val f = findField(p, customFieldName, hasNullValue)!!
        if (emptyFieldText != null) {
            f.nullValueText = emptyFieldText
        }
        val queryParameters = uriInfo.queryParameters
        // Unlike PUT, uriInfo is non-null here, so the parameters are always passed, even when the
        // query string is empty.
        f.setAdditionalParams(queryParameters.mapValues { it.value.first() })
        waitForPermissionCacheRecalculation()
        val url = urlOf(p, customFieldName)
        return updated(url, customFieldName, customFieldName)
    }

    @DELETE
    @Path("/{customFieldName}")
    fun deleteCustomFieldName(@PathParam("project") project: String, @PathParam("customFieldName") customFieldName: String): Response {

        IsLoggedInSecurityConstraint.check()

        val p = findProject(project)
        assertHasPermission(Permission.UPDATE_PROJECT, p)
        val hasNullValue: Boolean = true
        val f = findField(p, customFieldName, hasNullValue)
        // A field that any issue still has a value for is kept, and the request gets 412 with the
        // message sent as the entity tag. Otherwise the field is deleted.
        return if (f!!.issuesWithValues.size() > 0) Response.status(Response.Status.PRECONDITION_FAILED).tag("Custom field has usages. Can't delete it").build() else deleted(f, true)
    }

    /**
     * Takes the first match from findPrototypes. When there is none, assertExist is called with a
     * null value and shouldExist true, and the !! throws if control returns.
     */
    private fun findExistedPrototype(name: String): XdCustomFieldPrototype {
        val prototype = XdCustomFieldPrototype.findPrototypes(name).firstOrNull();
        if (prototype == null) {
            assertExist("Custom field prototype", null, name, true);
        }
        return prototype!!;
    }

    private fun findProject(project: String): XdProject {
        // The match is on the exact short name, not the project's display name.
        val p: XdProject? = XdProject.filter { it.shortName.eq(project) }.firstOrNull()
        if (p == null) {
            assertExist("Project", null, project, true)
        }
        return p!!
    }

    /**
     * Returns the field or null. shouldExist tells assertExist whether the field's presence or its
     * absence is expected.
     */
    private fun findField(project: XdProject, fieldName: String, shouldExist: Boolean): XdProjectCustomField? {
        val field: XdProjectCustomField? = getProjectCustomField(project, fieldName)
        assertExist("Project custom field", field, fieldName, shouldExist)
        return field
    }

    companion object {
        /**
         * Builds a path from the segments admin, project, the short name, customfield and then the
         * field name, with no query parameters. For example, project ABC and field Priority give
         * admin/project/ABC/customfield/Priority under the REST root.
         */
        fun urlOf(project: XdProject, name: String): UrlUtil.Url = UrlUtil.getRestPathUri("admin", "project", project.shortName, "customfield").addPathElements(name).addQueryParameters()

    }
}
