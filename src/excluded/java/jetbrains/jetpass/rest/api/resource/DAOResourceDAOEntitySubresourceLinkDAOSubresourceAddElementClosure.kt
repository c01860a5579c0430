package jetbrains.jetpass.rest.api.resource

import java.net.URI

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.rest.api.resource.DAOResource.DAOEntitySubresource.LinkDAOSubresource
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

internal class DAOResourceDAOEntitySubresourceLinkDAOSubresourceAddElementClosure(
        private val owner: LinkDAOSubresource,
        private val info: UriInfo,
        private val parentEntity: IdItem,
        private val childEntity: Any,
        private val request: HttpServletRequest) : () -> Response {
    override fun invoke(): Response {
        val child = owner.linkDAO.addChild(parentEntity, childEntity, request)
        // The key comes from the DAO's own mapping of the added child, not from the request body,
        // so the Location URI matches what later element requests resolve.
        val childID = owner.linkDAO.getChildKey(child)
        val locationURI: URI = info.absolutePathBuilder.path(childID).build()
        // The response body is serialized inside legacyTransactional so the child's fields can be
        // read, while the Location header points at the absolute request path extended with the
        // child key.
        return Response.ok(legacyTransactional { child.asJSON(RequestFieldQuery(request)) }).location(locationURI).build()
    }
}
