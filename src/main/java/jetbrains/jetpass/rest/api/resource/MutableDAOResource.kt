/*
 * Adds create, update and delete endpoints on top of a read-only DAO resource, backed by a
 * MutableDAO. A POST to the collection creates an item and returns its JSON with a Location
 * header. Per-entity subresources handle update and delete by the resolved entity's id. Each DAO
 * call goes through daoAction, so a DataAccessException is rethrown as a REST exception.
 */
package jetbrains.jetpass.rest.api.resource

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.DELETE
import javax.ws.rs.POST
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response
import javax.ws.rs.core.UriInfo

import jetbrains.jetpass.api.IdItem
import jetbrains.jetpass.dao.api.MutableDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.serialization.impl.asJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

abstract class MutableDAOResource<I : IdItem, J : I, DAO: MutableDAO<I>> : DAOResource<I, J, DAO>() {
  /**
   * Entity lookups return the mutable subresource, so they gain update and delete; the entity is
   * found only when resolve is called.
   */
  override fun createEntitySubResource(key: String, resolve: () -> I): MutableDAOEntitySubresource = MutableDAOEntitySubresource(resolve)

  @POST @Produces("application/json;charset=UTF-8") open fun create(@Context request: HttpServletRequest, @Context info: UriInfo, body: J): Response {
    val item = daoAction { dao.create(body) }
    // The Location is the request's absolute path plus the new id: a POST to .../users that
    // creates id 42 gives .../users/42.
    val uri = info.absolutePathBuilder.path(item.id).build()
    // Serialization runs inside a transaction, and the request's field query picks which fields
    // are written.
    val json = legacyTransactional { item.asJSON<J>(RequestFieldQuery(request)) }
    return Response.ok(json).location(uri).build()
  }

  @OAuth
  open inner class MutableDAOEntitySubresource(resolve: () -> I) : DAOEntitySubresource(resolve) {
    @POST @Produces("application/json;charset=UTF-8") open fun update(@Context request: HttpServletRequest): Response {
      // The body is parsed as jsonType from the raw request before the entity is resolved.
      val body = request.readBody(jsonType)
      val entity = resolveEntity()
      daoAction { dao.update(entity.id, body) }
      return Response.ok().build()
    }

    /**
     * successor comes from an optional query parameter and is null when absent; it is passed to
     * the DAO as is.
     */
    @DELETE @Produces("application/json;charset=UTF-8") open fun delete(@QueryParam("successor") successor: String?): Response {
      val entity = resolveEntity()
      daoAction { dao.delete(entity.id, successor) }
      return Response.ok().build()
    }
  }
}
