/*
 * Serves REST endpoints under /admin/customfield/field that list, read, create, update and delete
 * custom field prototypes. Every endpoint first checks that the caller is logged in, and every
 * change also checks for admin or create-project permission. Create and update both apply the
 * private, visibility and auto-attach flags, then pass the query parameters to the field type's
 * setDefaults, and wait for permission cache recalculation before answering with the prototype's
 * URL. Single-prototype reads go through findExisted, which keeps only prototypes the caller can
 * read. Deletion is handed to a background job.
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
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.charisma.customfields.persistence.XdCustomFieldPrototype
import jetbrains.charisma.customfields.plugin.CustomFieldType
import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.charisma.persistence.customfields.userActionJobContainer
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.legacy.transactional
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.RestEntities
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.waitForPermissionCacheRecalculation
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.firstOrNull

import webr.framework.url.UrlUtil

@Path("/admin/customfield/field")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class OldRestCustomFieldsPrototypesResource : Resource {
    @GET
    fun get(): List<CustomFieldPrototypeRef> {
        IsLoggedInSecurityConstraint.check()
        // toList builds the whole list while the resource's transaction is still open.
        return XdCustomFieldPrototype.all().asSequence().map { CustomFieldPrototypeRef(it) }.toList()
    }

    @GET
    @Path("/{customFieldName}")
    fun getCustomFieldName(@PathParam("customFieldName") customFieldName: String): CustomFieldPrototypeBean {
        IsLoggedInSecurityConstraint.check()
        return CustomFieldPrototypeBean(findExisted(customFieldName))
    }

    @PUT
    @Path("/{customFieldName}")
    @Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
    fun putCustomFieldName(@PathParam("customFieldName") customFieldName: String,
                           @QueryParam("type") type: String?,
                           @QueryParam("isPrivate") isPrivate: Boolean,
                           @QueryParam("visibleByDefault") visibleByDefault: Boolean,
                           @QueryParam("autoAttached") autoAttached: Boolean,
                           @QueryParam("typeName") typeName: String?,
                           @Context uriInfo: UriInfo?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // The predicate strips spaces and control characters at both ends, so " Priority\t"
        // becomes "Priority".
        val name = customFieldName.trim { it <= ' ' }
        // This runs before findOrCreatePrototype, so a name that is already taken reaches
        // assertExist instead of being reused.
        assertNotExisted(name)
        // The type query parameter wins over typeName; a name that matches no registered field
        // type is rejected with a BadRequestException.
        val fieldType = typeOf(type ?: typeName ?: throw BadRequestException("Either type or typeName is required"))
        val prototype = fieldType.findOrCreatePrototype(name)
        prototype.defaults.setPrivate(isPrivate)
        prototype.setDefaultVisibility(visibleByDefault)
        prototype.setAutoAttached(autoAttached)
        // setDefaults gets every query parameter as a single-valued map, including ones already
        // read here such as type or isPrivate. Without uriInfo the type-specific defaults are left
        // untouched.
        if (uriInfo != null) {
            fieldType.setDefaults(prototype, RestEntities.getSingleValuedMap(uriInfo.queryParameters))
        }
        // The response is sent only after the permission caches have been recalculated for the
        // change.
        waitForPermissionCacheRecalculation()
        val url = urlOf(name)
        return created(url)
    }

    /**
     * The flags are Boolean?, so an absent flag leaves its setting unchanged. In PUT an absent
     * flag becomes false instead.
     */
    @POST
    @Path("/{customFieldName}")
    fun postCustomFieldName(@PathParam("customFieldName") customFieldName: String,
                            @QueryParam("newName") newName: String?,
                            @QueryParam("isPrivate") isPrivate: Boolean?,
                            @QueryParam("visibleByDefault") visibleByDefault: Boolean?,
                            @QueryParam("localizedName") localizedName: String?,
                            @QueryParam("autoAttached") autoAttached: Boolean?,
                            @Context uriInfo: UriInfo?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // newName is trimmed the same way as the name in PUT, and a null stays null.
        val trimmedNewName = if (newName != null) newName.trim { it <= ' ' } else null
        val prototype = findExisted(customFieldName)
        // An empty localizedName is ignored, so this call cannot clear a localized name.
        if (localizedName != null && !localizedName.isEmpty()) {
            if (!prototype.canBeLocalized()) {
                throw BadRequestException("Field can't be localized")
            }
            prototype.localizedName = localizedName
        }
        if (isPrivate != null) {
            // The privacy flag goes to every existing instance as well as to the defaults, so
            // existing and future project fields agree.
            prototype.instances.asSequence().forEach({ it.setPrivate(isPrivate) })
            prototype.defaults.setPrivate(isPrivate)
        }
        if (visibleByDefault != null) {
            prototype.setDefaultVisibility(visibleByDefault)
        }
        if (autoAttached != null) {
            prototype.setAutoAttached(autoAttached)
        }
        // The old name is captured before any rename so updated() can report both names.
        val oldName = prototype.name
        // A rename happens only when the trimmed name is non-empty and differs; newName " State "
        // on field "State" trims to "State" and changes nothing.
        if (trimmedNewName != null && !trimmedNewName.isEmpty() && trimmedNewName != oldName) {
            assertNotExisted(trimmedNewName)
            // The removed and created callbacks bracket the name change, so the type sees the
            // prototype leave under the old name and return under the new one.
            prototype.type.onPrototypeRemoved(prototype)
            prototype.name = trimmedNewName
            prototype.type.onPrototypeCreated(prototype)
        }
        if (uriInfo != null) {
            val fieldType = prototype.type
            fieldType.setDefaults(prototype, RestEntities.getSingleValuedMap(uriInfo.queryParameters))
        }
        waitForPermissionCacheRecalculation()
        // The URL uses the current name, which is the new one after a rename.
        val url = urlOf(prototype.name)
        return updated(url, oldName, trimmedNewName)
    }

    @DELETE
    @Path("/{customFieldName}")
    fun deleteCustomFieldName(@PathParam("customFieldName") customFieldName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // Only the first prototype matching the name is considered.
        XdCustomFieldPrototype.findPrototypes(customFieldName).firstOrNull().let { prototype ->
            if (prototype == null) {
                assertExist("Custom field prototype", null, customFieldName, true)
            } else {
                // the field is deleted by a background job, so the request is only accepted here
                userActionJobContainer.submitJobIfAbsent(
                        "Delete prototype ${prototype.name}",
                        arrayOf(prototype)) {
                    // The job body opens its own transaction around deleteField.
                    transactional {
                        prototype.deleteField()
                    }
                }
            }
        }
        // For a found prototype, 202 Accepted is returned once the job is submitted, before the
        // field is actually removed.
        return Response.status(Response.Status.ACCEPTED).build()
    }

    /**
     * Returns the first prototype with this name that the caller may READ. When none matches,
     * assertExist is called; should it return, the !! fails, so null is never returned.
     */
    private fun findExisted(name: String): XdCustomFieldPrototype {
        val existing = XdCustomFieldPrototype.findPrototypes(name).asSequence().firstOrNull { it.isAccessible(Operation.READ) }
        if (existing == null) {
            assertExist("Custom field prototype", null, name, true)
        }
        return existing!!
    }

    private fun assertNotExisted(name: String) {
        XdCustomFieldPrototype.findPrototypes(name).firstOrNull()?.let { p -> assertExist("Custom field prototype", p.entity, name, false) }
    }

    /**
     * The match is exact and case-sensitive over all registered field types, with no isHidden
     * filter.
     */
    private fun typeOf(name: String): CustomFieldType<*, *> {
        return customFieldTypesManager.fieldTypes.firstOrNull { it.name == name }
                ?: throw BadRequestException("Unknown custom field type: $name")
    }

    companion object {
        /**
         * Builds admin/customfield/field/<name>, the location that PUT and POST report.
         */
        fun urlOf(name: String) = UrlUtil.getRestPathUri("admin", "customfield", "field").addPathElements(name).addQueryParameters()
    }
}
