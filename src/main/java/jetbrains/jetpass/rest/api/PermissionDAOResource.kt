/*
 * Serves REST access to permissions under /permissions through the generic mutable DAO resource,
 * and adds a GET /permissions/cache endpoint. That endpoint takes the caller from the OAuth
 * security context and can switch to another user or service by id. It then builds that
 * principal's cached permissions from the Spring-provided PermissionCache and the permission DAO
 * inside a transaction, and serializes them with the request's field query.
 */
package jetbrains.jetpass.rest.api

import javax.servlet.http.HttpServletRequest
import javax.ws.rs.ForbiddenException
import javax.ws.rs.GET
import javax.ws.rs.NotFoundException
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.QueryParam
import javax.ws.rs.core.Context

import jetbrains.jetpass.api.Service
import jetbrains.jetpass.api.authority.AuthorityHolder
import jetbrains.jetpass.api.authority.User
import jetbrains.jetpass.api.security.Permission
import jetbrains.jetpass.dao.access.cache.CachedPermissionManager
import jetbrains.jetpass.dao.api.permissionCache.PermissionCache
import jetbrains.jetpass.dao.dnq.api.security.JetPassPermissionDAO
import jetbrains.jetpass.dnq.legacyTransactional
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.oauth2.rest.security.OAuthResourceFilter
import jetbrains.jetpass.rest.api.resource.MutableDAOResource
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.rest.api.serialization.impl.asJSONList
import jetbrains.jetpass.rest.dto.CachedPermissionJSON
import jetbrains.jetpass.rest.dto.PermissionJSON
import jetbrains.jetpass.spring.SpringUtils
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

import mu.KLogging

/**
 * @see /permissions
 */
@Path("/permissions")
@OAuth
class PermissionDAOResource : MutableDAOResource<Permission, PermissionJSON, JetPassPermissionDAO>() {

    companion object: KLogging()

    val permissionCache: PermissionCache by SpringUtils.bean()

    /**
     * The getter reads the DAO from api on every access instead of keeping its own reference.
     */
    override val dao: JetPassPermissionDAO
        get() = api.permissionDAO

    @GET
    @Path("/cache")
    @Produces("application/json;charset=UTF-8")
    fun getCache(@QueryParam("query") query: String?, @QueryParam("principal") runAsPrincipal: String?, @Context request: HttpServletRequest): List<CachedPermissionJSON> {
        val securityContext = OAuthResourceFilter.getSecurityContext()
        // A missing security context or authority holder ends the request with 403 before any
        // lookup is made.
        val principal: AuthorityHolder = securityContext?.authorityHolder ?: throw ForbiddenException()
        // Only a trusted service may ask for the cache of another user or service
        val authHolder: AuthorityHolder = if (runAsPrincipal == null) principal else {
            // Without a principal parameter the caller's own holder is used; with one, any
            // non-Service caller or a Service whose isTrusted flag is false gets 403.
            if (principal !is Service || !principal.isTrusted) {
                throw ForbiddenException("Only trusted service is allowed to request permission cache on behalf of others")
            }
            // The id is tried as a user first and then as a service, so a user with the same id
            // wins; no match at all gives 404.
            api.userDAO.get(runAsPrincipal)?: api.serviceDAO.get(runAsPrincipal) ?: throw NotFoundException("Principal with id $runAsPrincipal wasn't found")
        }
        // Query, skip and top are read from the request here; the query filters the cache and the
        // whole field query shapes the JSON list.
        val fieldQuery = RequestFieldQuery(request)
        logger.debug{"Permission cache request query: ${fieldQuery.query} skip: ${fieldQuery.skip} top: ${fieldQuery.top}"}
        // The banned marker is logged only for User principals.
        logger.debug { "Given principal: ${authHolder.id}-${authHolder.name}${if (authHolder is User && authHolder.isBanned) "-banned" else ""}" }
        // The security context is read again here to log the requesting client service, or a fixed
        // message when there is none.
        logger.debug { OAuthResourceFilter.getSecurityContext()?.clientService?.let{"The requester is: ${it.id}-${it.name}${if(it.isTrusted)"trusted" else "untrusted" }"}?:"The requester is undefined service"} 
        return daoAction {
            legacyTransactional {
                // A new manager is built for each request over the shared cache and the DAO; the
                // query string narrows which cached permissions are returned.
                CachedPermissionManager(permissionCache, dao)
                    .getCachedPermissions(authHolder, fieldQuery.query)
                    .asJSONList(fieldQuery)
            }
        }
    }

}
