/*
 * Serves an XML/JSON REST API for users bundles. It can list, read, create, rename and delete
 * bundles, and add or remove a bundle's individual users and groups. Every endpoint first requires
 * a logged-in caller. Reads then check the bundle's visibility, while every change requires admin
 * or project-creation permission. All lookups go through the private find helpers, whose
 * shouldExist flag makes each lookup demand that the named bundle, user or group is present (true)
 * or absent (false).
 */
package jetbrains.youtrack.rest.customfields.user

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

import jetbrains.charisma.customfields.persistence.fields.XdUsersBundle
import jetbrains.charisma.persistent.loggedInUser
import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.api.user.userAnonymizationService
import jetbrains.youtrack.core.persistent.user.XdUser
import jetbrains.youtrack.core.persistent.user.XdUserGroup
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

import kotlinx.dnq.toXd
import kotlinx.dnq.query.asSequence
import kotlinx.dnq.query.filter
import kotlinx.dnq.query.firstOrNull

@Path("/admin/customfield/userBundle")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class OldRestUsersBundleResource : Resource {
    @GET
    fun get(): List<UserFieldBundleRef> {
        IsLoggedInSecurityConstraint.check()
        // The session user is converted to its entity form so it can be passed to the per-bundle
        // READ access check below.
        val user: XdUser = loggedInUser.toXd()
        // Bundles the caller cannot read are dropped rather than reported, so a caller with no
        // readable bundles gets an empty list.
        return XdUsersBundle.all()
            .asSequence()
            .filter { it.isAccessible(Operation.READ, user) }
            .map { UserFieldBundleRef(it) }
            .toList()
    }

    @GET
    @Path("/{bundleName}")
    fun getBundleName(
        @PathParam("bundleName") bundleName: String,
        @QueryParam("plainUserList") plainUserList: Boolean?
    ): UserFieldBundle {
        IsLoggedInSecurityConstraint.check()
        assertBundleIsReadAccessible(bundleName)
        // The `!!` relies on the lookup with shouldExist true having already asserted that the
        // bundle exists.
        val bundle = findUsersBundle(bundleName, true)!!
        // A missing plainUserList query parameter is treated as false.
        return UserFieldBundle(bundle, plainUserList ?: false)
    }

    @PUT
    @Consumes("application/xml")
    fun put(bundle: UserFieldBundle): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // A request body without a name fails here before any entity is created.
        val name = bundle.name!!
        // fails if a bundle with this name already exists
        findUsersBundle(name, false)

        val usersBundle = XdUsersBundle.new {
            this.name = bundle.name!!
        }

        // A body with no user list still creates the bundle, just with no individuals; the same
        // holds for groups below.
        if (bundle.user != null) {
            for (userRef in bundle.user!!) {
                // Users are resolved globally by login, and an anonymized user counts as not
                // found.
                val user = findUser(userRef.login, true) ?: continue
                usersBundle.individuals.add(user)
            }
        }

        if (bundle.userGroup != null) {
            for (groupRef in bundle.userGroup!!) {
                val group = findGroup(groupRef.name, true) ?: continue
                usersBundle.groups.add(group)
            }
        }

        // The response points at the new bundle through the URL that oldRestBundleService builds
        // for it.
        return created(oldRestBundleService.urlOf(usersBundle))
    }

    @POST
    @Path("/{bundleName}")
    fun postBundleName(@PathParam("bundleName") bundleName: String, @QueryParam("newName") newName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = findUsersBundle(bundleName, true)!!
        isRequired("newName", newName)
        // The old name is captured before renaming so the response can report both names.
        val oldName = bundle.name
        // Renaming to the current name skips the uniqueness check, which would otherwise fail
        // because this very bundle already holds that name; e.g. "Devs" to "Devs" just returns
        // updated.
        if (newName != oldName) {
            findUsersBundle(newName, false)
            bundle.name = newName
        }
        return updated(oldRestBundleService.urlOf(bundle), oldName, newName)
    }

    @DELETE
    @Path("/{bundleName}")
    fun deleteBundleName(@PathParam("bundleName") bundleName: String): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        // The found bundle is handed to deleted, which builds the response for its removal.
        return deleted(findUsersBundle(bundleName, true))
    }

    @PUT
    @Path("/{bundleName}/individual/{userName}")
    fun putBundleNameIndividualUserName(
        @PathParam("bundleName") bundleName: String,
        @PathParam("userName") userName: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = findUsersBundle(bundleName, true)!!
        // Adding a user who is already an individual of this bundle is rejected before anything
        // changes.
        findIndividualUser(bundle, userName, false)
        val individuals = bundle.individuals
        // The user must exist and must not be anonymized, so such a login cannot be added to the
        // bundle.
        val user = findUser(userName, true)!!
        individuals.add(user)
        return created(oldRestBundleService.urlOf(bundle))
    }

    @PUT
    @Path("/{bundleName}/group/{groupName}")
    fun putBundleNameGroupGroupName(
        @PathParam("bundleName") bundleName: String,
        @PathParam("groupName") groupName: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val bundle = findUsersBundle(bundleName, true)!!
        // As with individuals, a group already in the bundle is rejected here.
        findUserGroup(bundle, groupName, false)
        val groups = bundle.groups
        val group = findGroup(groupName, true)!!
        groups.add(group)
        return created(oldRestBundleService.urlOf(bundle))
    }

    @DELETE
    @Path("/{bundleName}/individual/{fieldValue}")
    fun deleteBundleNameIndividualFieldValue(
        @PathParam("bundleName") bundleName: String,
        @PathParam("fieldValue") fieldValue: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val usersBundleEntity = findUsersBundle(bundleName, true)!!
        val individuals = usersBundleEntity.individuals
        // The user must be an individual of this bundle and visible to the caller at READ_BASIC
        // level, otherwise the lookup asserts.
        val user = findIndividualUser(usersBundleEntity, fieldValue, true)!!
        individuals.remove(user)
        // make sure the user is no longer in the bundle
        findIndividualUser(usersBundleEntity, fieldValue, false)
        return Response.ok().build()
    }

    @DELETE
    @Path("/{bundleName}/group/{fieldValue}")
    fun deleteBundleNameGroupFieldValue(
        @PathParam("bundleName") bundleName: String,
        @PathParam("fieldValue") fieldValue: String
    ): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasAdminOrCreateProjectPermission()
        val usersBundleEntity = findUsersBundle(bundleName, true)!!
        val groups = usersBundleEntity.groups
        // The group is looked up only among this bundle's groups, not among all groups.
        val group = findUserGroup(usersBundleEntity, fieldValue, true)!!
        groups.remove(group)
        // make sure the group is no longer in the bundle
        findUserGroup(usersBundleEntity, fieldValue, false)
        return Response.ok().build()
    }

    private fun findUsersBundle(bundleName: String, shouldExist: Boolean): XdUsersBundle? {
        // Takes the first bundle with an exactly equal name; put and the rename path keep names
        // unique by asserting absence before they assign a name.
        val bundle = XdUsersBundle.filter { it.name eq bundleName }.firstOrNull()
        assertExist("Users bundle", bundle?.entity, bundleName, shouldExist)
        return bundle
    }

    private fun findIndividualUser(bundle: XdUsersBundle, login: String, shouldExist: Boolean): XdUser? {
        // Searches only this bundle's individuals. A member whose basic data the logged-in user
        // cannot read is treated as absent, so it cannot be removed or reported by that caller.
        val user = bundle.individuals
            .filter { it.login eq login }
            .firstOrNull()
            ?.takeIf { it.isAccessible(Operation.READ_BASIC, xdLoggedInUser) }
        assertExist("User", user?.entity, login, shouldExist)
        return user
    }

    private fun findUserGroup(bundle: XdUsersBundle, groupName: String, shouldExist: Boolean): XdUserGroup? {
        val group = bundle.groups.filter { it.name eq groupName }.firstOrNull()
        assertExist("Group", group?.entity, groupName, shouldExist)
        return group
    }

    private fun findUser(login: String, shouldExist: Boolean): XdUser? {
        // An anonymized user is mapped to null here, so it is reported just as an unknown login
        // would be.
        val user = XdUser.findUser(login)?.takeIf { !userAnonymizationService.shouldAnonymize(it) }
        assertExist("User", user?.entity, login, shouldExist)
        return user
    }

    private fun findGroup(name: String, shouldExist: Boolean): XdUserGroup? {
        // Unlike findUserGroup, this resolves the group name globally, so any existing group can
        // be added to a bundle.
        val group = XdUserGroup.find(name)
        assertExist("Group", group?.entity, name, shouldExist)
        return group
    }

}
