/*
 * Serves the version-bundle endpoints: listing bundles, reading, creating, renaming and deleting a
 * bundle, and reading, adding, editing and deleting single versions inside it. Every endpoint
 * first runs the logged-in check, and every endpoint that changes data also calls
 * assertHasAdminOrCreateProjectPermission. Bundles and versions are looked up through findBundle
 * and getVersion. Callers pass true where the entity must already exist and false just before
 * creating or renaming to that name. Responses come from created, updated and deleted, using
 * bundle URLs from oldRestBundleService.
 */
package jetbrains.youtrack.rest.customfields.versions

import javax.ws.rs.Consumes
import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.charisma.customfields.persistence.fields.XdProjectVersion
import jetbrains.charisma.customfields.persistence.fields.XdProjectVersionsBundle
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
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

/*
  Old REST resource for version bundles at /admin/customfield/versionBundle
*/
@Path("/admin/customfield/versionBundle")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class OldRestVersionsBundleResource : Resource {

    @GET
    fun get(): List<ProjectVersionBundleRef> {
        IsLoggedInSecurityConstraint.check()
        // Bundles the caller cannot read are dropped, so the list holds only references to
        // readable bundles.
        return XdProjectVersionsBundle.all()
            .asSequence()
            .filter { it.isAccessible(Operation.READ) }
            .map { ProjectVersionBundleRef(it) }
            .toList()
    }

    @GET
    @Path("/{bundleName}")
    fun getBundleName(@PathParam("bundleName") bundleName: String): ProjectVersionBundleBean {
        IsLoggedInSecurityConstraint.check()
        // The read-access check runs on the name before findBundle loads the bundle.
        assertBundleIsReadAccessible(bundleName)

        return ProjectVersionBundleBean(findBundle(bundleName, true))
    }

    @PUT
    @Consumes("application/xml")
    @Suppress("unused_parameter")
    fun put(bundleBean: ProjectVersionBundleBean): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        // A request body without a name fails here, before any lookup.
        val bundleName = bundleBean.name!!

        // Called with false so that a bundle which already has this name is caught before a second
        // one is created.
        findBundle(bundleName, false)

        val bundle = XdProjectVersionsBundle.new {
            name = bundleName
        }
        // Each version's ordinal is its index in the request list, so the first version gets 0 and
        // the given order is kept. A missing colorIndex, archived or released becomes 0, false or
        // false.
        bundleBean.version?.forEachIndexed { index, it ->
            XdProjectVersion.new {
                name = it.value!!
                this.bundle = bundle
                description = it.description
                colorIndex = it.colorIndex ?: 0
                archived = it.archived ?: false
                released = it.released ?: false
                ordinal = index
                releaseDate = it.releaseDate
            }
        }

        return created(oldRestBundleService.urlOf(bundle))
    }

    @POST
    @Path("/{bundleName}")
    fun postBundleName(@PathParam("bundleName") bundleName: String,
                       @QueryParam("newName") newName: String?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        val bundle = findBundle(bundleName, true)!!
        // The bundle lookup comes before the newName check, so a missing bundle is reported before
        // a missing newName.
        isRequired("newName", newName)

        // The old name is saved before any rename so that updated can report both names.
        val oldName = bundle.name

        // Renaming to the current name skips the name check and the write. Any other name is
        // checked with shouldExist false before it is assigned.
        if (newName != oldName) {
            findBundle(newName!!, false)

            bundle.name = newName
        }

        return updated(oldRestBundleService.urlOf(bundle), oldName, newName)
    }

    @DELETE
    @Path("/{bundleName}")
    fun deleteBundleName(@PathParam("bundleName") bundleName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        return deleted(findBundle(bundleName, true))
    }

    @GET
    @Path("/{bundleName}/{versionName}")
    fun getBundleNameVersionName(@PathParam("bundleName") bundleName: String,
                                 @PathParam("versionName") versionName: String): ProjectVersionBean {
        IsLoggedInSecurityConstraint.check()

        // This read has no permission call beyond the login check. Versions the caller cannot read
        // are filtered out inside getVersion.
        val bundle = findBundle(bundleName, true)!!
        return ProjectVersionBean(getVersion(bundle, versionName, true)!!)
    }

    @PUT
    @Path("/{bundleName}/{versionName}")
    @Suppress("unused_parameter")
    fun putBundleNameVersionName(@PathParam("bundleName") bundleName: String,
                                 @PathParam("versionName") versionName: String,
                                 @QueryParam("description") description: String?,
                                 @QueryParam("colorIndex") colorIndex: Int?,
                                 @QueryParam("releaseDate") releaseDate: Long?,
                                 @QueryParam("released") released: Boolean,
                                 @QueryParam("archived") archived: Boolean): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        val bundle = findBundle(bundleName, true)!!
        // Stops a second version with the same name from being created in this bundle.
        getVersion(bundle, versionName, false)

        XdProjectVersion.new {
            // Put last among the bundle's children.
            ordinal = bundle.getHighestOrdinal() + 1
            this.bundle = bundle
            name = versionName
            this.description = description
            this.releaseDate = releaseDate
            this.released = released
            this.archived = archived
            // When colorIndex is absent, the field is left at whatever value the new entity
            // already has.
            colorIndex?.let {
                this.colorIndex = it
            }
        }

        return created(oldRestBundleService.urlOf(bundle))
    }

    @POST
    @Path("/{bundleName}/{versionName}")
    @Suppress("unused_parameter")
    fun postBundleNameVersionName(@PathParam("bundleName") bundleName: String,
                                  @PathParam("versionName") versionName: String,
                                  @QueryParam("newName") newName: String?,
                                  @QueryParam("description") description: String?,
                                  @QueryParam("colorIndex") colorIndex: Int?,
                                  @QueryParam("releaseDate") releaseDate: Long?,
                                  @QueryParam("released") released: Boolean?,
                                  @QueryParam("archived") archived: Boolean?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        val bundle = findBundle(bundleName, true)!!
        val version = getVersion(bundle, versionName, true)!!

        // Each field is overwritten only when it is supplied. An empty description counts as
        // absent, so this endpoint cannot clear the description.
        description?.takeIf { !it.isEmpty() }?.let {
            version.description = it
        }
        releaseDate?.let {
            version.releaseDate = it
        }
        released?.let {
            version.released = it
        }
        archived?.let {
            version.archived = it
        }
        colorIndex?.let {
            version.colorIndex = it
        }
        val oldName = version.name
        // For example, a newName of "1.1" on version "1.0" checks that "1.1" is free and then
        // renames the version. A newName that is empty or equal to "1.0" leaves the name
        // unchanged.
        newName?.takeIf { !it.isEmpty() && it != oldName }?.let {
            getVersion(bundle, it, false)
            version.name = it
        }

        // updated receives newName as it was sent, which may be null, empty or equal to oldName.
        return updated(oldRestBundleService.urlOf(bundle), oldName, newName)
    }

    @DELETE
    @Path("/{bundleName}/{versionName}")
    fun deleteBundleNameVersionName(@PathParam("bundleName") bundleName: String,
                                    @PathParam("versionName") versionName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()

        val bundle = findBundle(bundleName, true)!!

        return deleted(getVersion(bundle, versionName, true))
    }

    /**
     * firstOrNull yields null when no bundle has this name. apply still hands that result to
     * assertExist and then returns it, so callers that pass true unwrap it with !!.
     */
    private fun findBundle(bundleName: String, shouldExist: Boolean): XdProjectVersionsBundle? {
        return XdProjectVersionsBundle
                .filter { it.name eq bundleName }
                .firstOrNull().apply {
                    assertExist("Version bundle", this, bundleName, shouldExist)
                }
    }

    private fun getVersion(bundle: XdProjectVersionsBundle, versionName: String, shouldExist: Boolean): XdProjectVersion? {
        // Only XdProjectVersion children with a matching name are considered. A match the caller
        // cannot read becomes null, so it is treated as if it did not exist.
        val field = bundle.children.filterIsInstance(XdProjectVersion)
                .filter { it.name eq versionName }
                .firstOrNull()
                ?.takeIf { it.isAccessible(Operation.READ) }

        // assertExist receives the underlying entity, which is null when no readable version was
        // found.
        assertExist("Version", field?.entity, versionName, shouldExist)

        return field
    }
}
