/*
 * Serves REST operations on the logged-in user's issue tags: listing them, reading one, creating,
 * updating and deleting. Before a handler runs, the "tagName" transformer turns a path segment
 * naming a tag into an XdIssueTag. Results go out as Tag beans, or as responses built by created,
 * updated and deleted. Every handler first calls IsLoggedInSecurityConstraint.check(), and each
 * write handler then calls assertHasPermission before touching data. Create and rename share
 * assertNotExist, and create and update share getUrl to build the result's address.
 */
package jetbrains.youtrack.rest.user

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.charisma.persistent.xdLoggedInUser
import jetbrains.charisma.service.watchFolderService
import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.provider.exception.RESTAlreadyExistsException
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.mps.webr.rpc.rest.runtime.Transformer
import jetbrains.youtrack.core.security.Permission
import jetbrains.youtrack.core.watch.RuleType
import jetbrains.youtrack.persistent.XdIssueTag
import jetbrains.youtrack.persistent.XdWatchFolder
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint
import jetbrains.youtrack.rest.user.beans.Tag

import kotlinx.dnq.query.asIterable

import org.springframework.stereotype.Component

import webr.framework.url.UrlUtil

@Component
@Path("/user/tag")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class UserTagResource : Resource {

    @GET
    fun get(): List<Tag> {
        IsLoggedInSecurityConstraint.check()
        // Wraps each tag that findTags returns for the logged-in user in a Tag bean, so an empty
        // result gives an empty list.
        return watchFolderService.findTags(xdLoggedInUser).asIterable().map { Tag(it) }
    }

    @GET
    @Path("/{tag}")
    fun getTag(@PathParam("tag") @Transformer("tagName") tag: XdIssueTag): Tag {
        IsLoggedInSecurityConstraint.check()
        return Tag(tag)
    }

    @PUT
    @Path("/{tagName}")
    fun putTagName(@PathParam("tagName") tagName: String, @QueryParam("visibleForGroup") visibleForGroup: String?,
                   @QueryParam("updatableByGroup") updatableByGroup: String?,
                   @QueryParam("untagOnResolve") untagOnResolve: Boolean?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.CREATE_WATCH_FOLDER)
        // The duplicate check runs before findOrCreate, so an existing name ends in
        // RESTAlreadyExistsException and the tag is not reused; the name is first passed through
        // XdWatchFolder.toValidName.
        assertNotExist(XdWatchFolder.toValidName(tagName))

        val tag = XdIssueTag.findOrCreate(xdLoggedInUser, tagName)!!
        tag.shareWith(getShareGroup("visibleForGroup", visibleForGroup))
        tag.shareUpdateWith(getShareGroup("updatableByGroup", updatableByGroup))
        // A missing untagOnResolve parameter is treated as false.
        tag.setWatched(xdLoggedInUser, RuleType.UNTAG_ON_RESOLVE, untagOnResolve ?: false)
        // The address is built from tagName as given in the path.
        return created(getUrl(tagName))
    }

    @POST
    @Path("/{tag}")
    fun postTag(@PathParam("tag") @Transformer("tagName") tag: XdIssueTag, @QueryParam("newName") newName: String?,
                @QueryParam("visibleForGroup") visibleForGroup: String?,
                @QueryParam("updatableByGroup") updatableByGroup: String?,
                @QueryParam("untagOnResolve") untagOnResolve: Boolean?): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.UPDATE_WATCH_FOLDER)
        val oldName = tag.name
        // Renames only for a non-empty name that differs from the current one; for example, old
        // "bug" with newName "bug" or "" keeps the name and skips the duplicate check.
        if (newName != null && !newName.isEmpty() && newName != oldName) {
            assertNotExist(newName)
            tag.name = newName
        }
        // Each optional parameter is applied only when present, so an omitted one keeps the tag's
        // current setting.
        if (visibleForGroup != null)
            tag.shareWith(getShareGroup("visibleForGroup", visibleForGroup))
        if (updatableByGroup != null)
            tag.shareUpdateWith(getShareGroup("updatableByGroup", updatableByGroup))
        if (untagOnResolve != null)
            // Here the rule is set for the tag's owner, whereas creation sets it for the logged-in
            // user.
            tag.setWatched(tag.owner, RuleType.UNTAG_ON_RESOLVE, untagOnResolve)

        // oldName is read before the rename, so renaming "bug" to "defect" reports the address of
        // "defect" together with both names.
        return updated(getUrl(tag.name), oldName, newName)
    }

    @DELETE
    @Path("/{tag}")
    fun deleteTag(@PathParam("tag") @Transformer("tagName") tag: XdIssueTag): Response {
        IsLoggedInSecurityConstraint.check()
        assertHasPermission(Permission.DELETE_WATCH_FOLDER)
        return deleted(tag)
    }

    /**
     * Throws RESTAlreadyExistsException when the logged-in user already has a tag by this name;
     * only that user's tags are looked up.
     */
    private fun assertNotExist(tagName: String) {
        if (XdIssueTag.find(xdLoggedInUser, tagName) != null) {
            throw RESTAlreadyExistsException("Tag", tagName)
        }
    }

    /**
     * Appends name as one path element to the user/tag REST path; a null name throws at the !!
     * operator.
     */
    private fun getUrl(name: String?): UrlUtil.Url {
        val restPathUri = UrlUtil.getRestPathUri("user", "tag")
        return restPathUri.addPathElements(name!!).addQueryParameters()
    }
}
