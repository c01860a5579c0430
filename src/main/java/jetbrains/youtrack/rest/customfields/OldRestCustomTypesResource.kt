/*
 * Serves read-only REST endpoints under /admin/customfield/type: a list of the field types that
 * are not hidden, and a single type looked up by its exact name. Both endpoints require a
 * logged-in caller.
 */
package jetbrains.youtrack.rest.customfields

import javax.ws.rs.GET
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.core.MediaType

import jetbrains.charisma.customfields.plugin.customFieldTypesManager
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint

import webr.framework.url.UrlUtil

@Path("/admin/customfield/type")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class OldRestCustomTypesResource : Resource {
    @GET
    fun get(): List<CustomFieldTypeRef> {
        IsLoggedInSecurityConstraint.check()
        return customFieldTypesManager.fieldTypes.asSequence().filter { !it.isHidden }.map { CustomFieldTypeRef(it) }.toList()
    }

    @GET
    @Path("/{typeName}")
    fun getTypeName(@PathParam("typeName") typeName: String): CustomFieldTypeBean {
        IsLoggedInSecurityConstraint.check()
        // The lookup searches customFieldTypesManager.types rather than the fieldTypes used by the
        // list, applies no isHidden filter and matches the name exactly.
        customFieldTypesManager.types.find { it.name == typeName }.let { type ->
            assertExist("Custom field type", type, typeName, true)
            // If assertExist returns for a missing type, the !! throws instead of building a bean
            // from null.
            return CustomFieldTypeBean(type!!)
        }
    }

    companion object {
        fun urlOf(name: String): UrlUtil.Url {
            return UrlUtil.getRestPathUri("admin", "customfield", "type").addPathElements(name).addQueryParameters()
        }
    }
}
