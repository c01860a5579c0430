/*
 * Serves REST endpoints under /admin/issueLinkType to list, read, count usages of, create, update
 * and delete issue link types, inside a class marked @Transactional. Each handler runs a security
 * check first: reads need a logged-in user, counts need admin read rights, and changes need admin
 * write rights. Name lookups go through getIssueLinkPrototype and free-name checks through
 * checkLinkDoestExist. Changes answer with a URL from getLinkPrototypeUrl.
 */
package jetbrains.youtrack.rest.link

import javax.ws.rs.DELETE
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.PUT
import javax.ws.rs.Path
import javax.ws.rs.PathParam
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Response

import jetbrains.mps.webr.rpc.rest.filter.runtime.Transactional
import jetbrains.mps.webr.rpc.rest.runtime.Resource
import jetbrains.youtrack.persistent.XdIssueLinkPrototype
import jetbrains.youtrack.rest.assertExist
import jetbrains.youtrack.rest.created
import jetbrains.youtrack.rest.deleted
import jetbrains.youtrack.rest.isRequired
import jetbrains.youtrack.rest.updated
import jetbrains.youtrack.rest.security.HasAdminReadSecurityConstraint
import jetbrains.youtrack.rest.security.HasAdminWriteSecurityConstraint
import jetbrains.youtrack.rest.security.IsLoggedInSecurityConstraint

import kotlinx.dnq.query.sortedBy
import kotlinx.dnq.query.toList

import org.springframework.stereotype.Component

import webr.framework.url.UrlUtil

@Component
@Path("/admin/issueLinkType")
@Produces("application/xml;charset=UTF-8", "application/json;charset=UTF-8")
@Transactional
class AdminIssueLinkTypeResource : Resource {
    @GET
    fun get(): List<jetbrains.youtrack.rest.link.IssueLinkPrototype> {
        IsLoggedInSecurityConstraint.check()
        // Sorting by name happens in the query before toList, and each entity is then copied into
        // an IssueLinkPrototype for the response.
        return XdIssueLinkPrototype.all().sortedBy(XdIssueLinkPrototype::name).toList().map { jetbrains.youtrack.rest.link.IssueLinkPrototype(it) }
    }

    @GET
    @Path("/{name}")
    fun getByName(@PathParam("name") name: String): jetbrains.youtrack.rest.link.IssueLinkPrototype {
        IsLoggedInSecurityConstraint.check()
        return jetbrains.youtrack.rest.link.IssueLinkPrototype(getIssueLinkPrototype(name))
    }

    @GET
    @Path("/{name}/count")
    fun getCount(@PathParam("name") name: String): Count {
        HasAdminReadSecurityConstraint.check()
        // usagesCount is widened to Long because Count holds a Long.
        return Count(getIssueLinkPrototype(name).usagesCount.toLong())
    }

    @PUT
    @Path("/{name}")
    fun createLinkType(@PathParam("name") name: String,
                       @QueryParam("outwardName") outwardName: String?,
                       @QueryParam("inwardName") inwardName: String?,
                       @QueryParam("directed") directed: Boolean?,
                       @QueryParam("aggregation") aggregation: Boolean?): Response {
        HasAdminWriteSecurityConstraint.check()
        // The name must be free before the fields are checked; outwardName is always required,
        // inwardName only when directed is true.
        checkLinkDoestExist(name)

        isRequired("outwardName", outwardName)
        if (directed == true) {
            isRequired("inwardName", inwardName)
        }

        // Null flags become false, so a request giving only outwardName creates an undirected,
        // non-aggregation type whose inwardName stays null; the !! relies on isRequired having
        // rejected a null outwardName.
        XdIssueLinkPrototype.new {
            this.name = name
            this.sourceToTarget = outwardName!!
            this.targetToSource = inwardName
            this.directed = directed == true
            this.aggregation = aggregation == true
        }
        val linkPrototypeUrl = getLinkPrototypeUrl(name)

        return created(linkPrototypeUrl)
    }

    private fun getLinkPrototypeUrl(name: String): UrlUtil.Url {
        return UrlUtil.getRestPathUri("admin", "issueLinkType").addPathElements(name)
    }

    @POST
    @Path("/{name}")
    fun updateLinkType(
            @PathParam("name") name: String,
            @QueryParam("newName") newName: String?,
            @QueryParam("outwardName") outwardName: String?,
            @QueryParam("inwardName") inwardName: String?,
            @QueryParam("directed") directed: Boolean?,
            @QueryParam("aggregation") aggregation: Boolean?): Response {
        HasAdminWriteSecurityConstraint.check()

        // Only supplied values change: null flags and null or empty names keep the stored value,
        // so an empty inwardName cannot clear it.
        val linkPrototype = getIssueLinkPrototype(name)
        if (directed != null) linkPrototype.directed = directed
        if (aggregation != null) linkPrototype.aggregation = aggregation
        if (!outwardName.isNullOrEmpty()) linkPrototype.sourceToTarget = outwardName
        if (!inwardName.isNullOrEmpty()) linkPrototype.targetToSource = inwardName

        // oldName is read before any rename so updated receives the previous name; the duplicate
        // check is skipped when newName equals it, since the type would otherwise find itself.
        val oldName = linkPrototype.name
        if (!newName.isNullOrEmpty() && newName != oldName) {
            checkLinkDoestExist(newName)
            linkPrototype.name = newName
        }

        // The URL uses the name after a possible rename.
        val linkPrototypeUrl = getLinkPrototypeUrl(linkPrototype.name)

        return updated(linkPrototypeUrl, oldName, newName)
    }

    @DELETE
    @Path("/{name}")
    fun delete(@PathParam("name") name: String): Response {
        HasAdminWriteSecurityConstraint.check()
        // Lookup comes first, so deleting an unknown name meets the same existence check as reads.
        return deleted(getIssueLinkPrototype(name))
    }

    /**
     * The true flag is the opposite of the false that checkLinkDoestExist passes; the !! assumes
     * assertExist did not return when find gave null.
     */
    private fun getIssueLinkPrototype(linkName: String): XdIssueLinkPrototype {
        val issueLinkPrototype = XdIssueLinkPrototype.find(linkName)
        assertExist("Issue link type", issueLinkPrototype, linkName, true)
        return issueLinkPrototype!!
    }

    private fun checkLinkDoestExist(linkName: String) {
        assertExist("Issue link type", XdIssueLinkPrototype.find(linkName), linkName, false)
    }
}
