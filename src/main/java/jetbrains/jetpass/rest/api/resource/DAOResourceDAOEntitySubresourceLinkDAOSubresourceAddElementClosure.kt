/*
 * Adds a child to a parent entity through the owner's linkDAO, then answers with the child's JSON
 * and a Location header pointing at it.
 */
package jetbrains.jetpass.rest.api.resource

import java.net.URI

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceAddElementClosure<I : IdItem, CI : Any, CJ : CI>(
        private val owner: DAOResource<I, *, *>.DAOEntitySubresource.LinkDAOSubresource<CI, CJ>,
        private val info: UriInfo,
        private val parentEntity: I,
        private val childEntity: CJ,
        private val request: HttpServletRequest) : () -> Response {
    override fun invoke(): Response {
        val child = with(owner.linkDAO) { parentEntity.addChild(childEntity, request) }
        val childID = with(owner.linkDAO) { child.childKey }
        // The child's key becomes one more segment on the absolute request path.
        val locationURI: URI = info.absolutePathBuilder.path(childID).build()
        // Only serialization sits in this legacyTransactional block, shaped by the fields the
        // request selects; addChild runs before it, outside the block.
        return Response.ok(legacyTransactional { child.asJSON<Any?>(RequestFieldQuery(request)) }).location(locationURI).build()
    }
}
