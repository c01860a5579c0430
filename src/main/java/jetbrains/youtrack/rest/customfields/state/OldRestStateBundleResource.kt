/*
 * Serves a REST endpoint, in XML or JSON, for state bundles and the states inside them: listing,
 * reading, creating, renaming and deleting both. Every handler first checks that a user is logged
 * in, and every handler that changes data also checks for admin or create-project permission.
 * Lookups go through getBundle and getStateField, whose shouldExist flag lets one call either
 * fetch a required entity or check that a name is free before creating or renaming. The class is
 * marked Transactional.
 */
package jetbrains.youtrack.rest.customfields.state

import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.MediaType
import javax.ws.rs.core.Response

import jetbrains.charisma.customfields.persistence.fields.XdState
import jetbrains.charisma.customfields.persistence.fields.XdStatesBundle
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.BadRequestException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.core.security.Operation
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.customfields.assertBundleIsReadAccessible
import jetbrains.youtrack.rest.customfields.assertHasAdminOrCreateProjectPermission
import jetbrains.youtrack.rest.customfields.oldRestBundleService
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.persistent.isAccessible

import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.filterIsInstance
import kotlinx.dnq.query.firstOrNull

@Path("/admin/customfield/stateBundle")
@Produces(MediaType.APPLICATION_XML + ";charset=UTF-8", MediaType.APPLICATION_JSON + ";charset=UTF-8")
@Transactional
class OldRestStateBundleResource : Resource {
    @GET
    fun get(): List<StateBundleRef> {
        IsLoggedInSecurityConstraint.check()
        // Only bundles the caller may READ are returned, each wrapped as a StateBundleRef; the
        // list is empty when none are accessible.
        return XdStatesBundle.all().asSequence()
                .filter { it.isAccessible(Operation.READ) }
                .map { x -> StateBundleRef(x) }
                .toList()
    }

    @GET
    @Path("/{bundleName}")
    fun getBundleName(@PathParam("bundleName") bundleName: String): StateBundleBean {
        IsLoggedInSecurityConstraint.check()
        // Read access is checked by name first, and getBundle with shouldExist true then loads the
        // bundle that fills the full StateBundleBean.
        assertBundleIsReadAccessible(bundleName)
        return StateBundleBean(getBundle(bundleName, true))
    }

    @PUT
    @Consumes(MediaType.APPLICATION_XML)
    fun put(bundleBean: StateBundleBean): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // The body must carry a name; a null name fails here, before anything is created.
        val bundleName = bundleBean.name!!
        // With shouldExist false this call only checks that no bundle already has the name; its
        // result is discarded.
        getBundle(bundleName, false)
        val bundle = XdStatesBundle.new {
            name = bundleName
        }
        // States keep the order of the request body through ordinal, so a body listing Open then
        // Fixed gives ordinals 0 and 1.
        bundleBean.state?.forEachIndexed { index, bean ->
            XdState.new {
                // A state without a value fails here, while a missing colorIndex defaults to 0 and
                // a missing isResolved to false.
                name = bean.value!!
                this.bundle = bundle
                description = bean.description
                colorIndex = bean.colorIndex ?: 0
                isResolved = bean.isResolved ?: false
                ordinal = index
            }
        }
        return created(oldRestBundleService.urlOf(bundle))
    }

    @POST
    @Path("/{bundleName}")
    fun postBundleName(@PathParam("bundleName") bundleName: String, @QueryParam("newName") newName: String?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        // newName is checked after the bundle lookup, so an unknown bundle is reported before a
        // missing parameter.
        isRequired("newName", newName)
        val oldName = bundle.name
        // Renaming to the current name skips the uniqueness check, which would otherwise find this
        // same bundle under that name.
        if (newName != oldName) {
            getBundle(newName!!, false)
            bundle.name = newName
        }
        return created(oldRestBundleService.urlOf(bundle))
    }

    @DELETE
    @Path("/{bundleName}")
    fun deleteBundleName(@PathParam("bundleName") bundleName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        return deleted(getBundle(bundleName, true))
    }

    @GET
    @Path("/{bundleName}/{fieldName}")
    fun getBundleNameFieldName(@PathParam("bundleName") bundleName: String, @PathParam("fieldName") fieldName: String): StateBean {
        IsLoggedInSecurityConstraint.check()
        val bundle = getBundle(bundleName, true)!!
        // getStateField returns null for a state the caller cannot READ, so such a state is
        // reported as not found.
        val stateField = getStateField(bundle, fieldName, true)
        return StateBean(stateField!!)
    }

    @PUT
    @Path("/{bundleName}/{stateName}")
    fun putBundleNameFieldName(@PathParam("bundleName") bundleName: String,
            @PathParam("stateName") stateName: String,
            @QueryParam("isResolved") isResolved: String?,
            @QueryParam("localizedName") localizedName: String?,
            @QueryParam("description") description: String?,
            @QueryParam("colorIndex") colorIndex: Int?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        // Checks that no READ-accessible state with this name is already in the bundle before the
        // new one is made.
        getStateField(bundle, stateName, false)
        val field = XdState.new {
            this.bundle = bundle
            name = stateName
            // The new state goes after the existing ones, so if the highest ordinal is 3 the new
            // state gets 4.
            ordinal = bundle.getHighestOrdinal() + 1
        }
        if (isResolved != null) {
            // isResolved arrives as text, and toBoolean maps "true" in any letter case to true and
            // any other value to false.
            field.isResolved = isResolved.toBoolean()
        }
        // Unlike the other optional values, description is assigned even when absent, which leaves
        // it null.
        field.description = description
        if (colorIndex != null) {
            field.colorIndex = colorIndex
        }
        if (localizedName != null) {
            field.localizedName = localizedName
        }
        return created(oldRestBundleService.urlOf(bundle))
    }

    @POST
    @Path("/{bundleName}/{stateName}")
    fun postBundleNameStateName(@PathParam("bundleName") bundleName: String,
             @PathParam("stateName") stateName: String,
             @QueryParam("newName") newName: String?,
             @QueryParam("isResolved") isResolved: Boolean?,
             @QueryParam("localizedName") localizedName: String?,
             @QueryParam("description") description: String?,
             @QueryParam("colorIndex") colorIndex: Int?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        val field = getStateField(bundle, stateName, true)!!
        // An empty localizedName is ignored, and a non-empty one is rejected with
        // BadRequestException when the state cannot be localized.
        if (localizedName != null) {
            if (localizedName.isNotEmpty()) {
                if (!field.canBeLocalized()) {
                    throw BadRequestException("Field is not localized")
                } else {
                    field.localizedName = localizedName
                }
            }
        }
        if (isResolved != null) {
            field.isResolved = isResolved
        }
        if (description != null) {
            field.description = description
        }
        // The name is captured before any rename so that updated can report both the old and the
        // new name.
        val oldName = field.name
        if (newName != null) {
            // An empty newName, or one equal to the current name, leaves the name unchanged and
            // skips the uniqueness check.
            if (newName.isNotEmpty() && newName != oldName) {
                getStateField(bundle, newName, false)
                field.name = newName
            }
        }
        if (colorIndex != null) {
            field.colorIndex = colorIndex
        }
        // newName is still null here when no rename was requested.
        return updated(oldRestBundleService.urlOf(bundle), oldName, newName)
    }

    @DELETE
    @Path("/{bundleName}/{fieldName}")
    fun deleteBundleNameFieldName(@PathParam("bundleName") bundleName: String, @PathParam("fieldName") fieldName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = getBundle(bundleName, true)!!
        return deleted(getStateField(bundle, fieldName, true))
    }

    private fun getBundle(bundleName: String, shouldExist: Boolean): XdStatesBundle? {
        // Bundles are matched by exact name, and the first match is taken.
        val bundle = XdStatesBundle.filter { it.name eq bundleName }.firstOrNull()
        // The shouldExist flag tells assertExist whether a found or a missing bundle is the
        // expected case; callers pass false only before creating or renaming.
        assertExist("State field bundle", bundle, bundleName, shouldExist)
        return bundle
    }

    private fun getStateField(bundle: XdStatesBundle, fieldName: String, shouldExist: Boolean): XdState? {
        // Only children that are XdState instances are searched, matched by exact name.
        val field = bundle.children.filterIsInstance(XdState).filter { it.name eq fieldName }.firstOrNull()
        // A state the caller cannot READ counts as absent, so assertExist sees null and the caller
        // gets null.
        val stateField = field?.let { if (it.isAccessible(Operation.READ)) field else null}
        assertExist("State field", stateField, fieldName, shouldExist)
        return stateField
    }
}
