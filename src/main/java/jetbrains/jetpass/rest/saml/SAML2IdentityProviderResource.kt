/*
 * Serves the identity provider metadata at /saml2/identityprovider under the OAuth annotation. GET
 * serializes the DAO's single object with fields picked from the request, and POST passes the body
 * to the DAO's update inside daoAction and replies with an empty 200.
 */
package jetbrains.jetpass.rest.saml

import javax.inject.Inject
import javax.servlet.http.HttpServletRequest
import javax.ws.rs.Consumes
import javax.ws.rs.GET
import javax.ws.rs.POST
import javax.ws.rs.Path
import javax.ws.rs.Produces
import javax.ws.rs.core.Context
import javax.ws.rs.core.Response
import jetbrains.jetpass.oauth2.rest.security.OAuth
import jetbrains.jetpass.rest.api.resource.daoAction
import jetbrains.jetpass.saml.api.dao.IdentityProviderMetadataDAO
import jetbrains.jetpass.saml.api.impl.IdentityProviderMetadataJSON
import jetbrains.mps.webr.rpc.rest.json.runtime.fieldQuery.RequestFieldQuery

@Path("/saml2/identityprovider")
@OAuth
class SAML2IdentityProviderResource {
    /**
     * Filled by injection; reading it before that throws, since it is lateinit.
     */
    @Inject lateinit var dao: IdentityProviderMetadataDAO

    @GET
    @Produces("application/json;charset=UTF-8")
    fun get(@Context request: HttpServletRequest): Response =
        Response.ok(dao.get().toJson(RequestFieldQuery(request))).build()

    @POST
    @Consumes("application/json;charset=UTF-8")
    fun update(item: IdentityProviderMetadataJSON): Response {
        daoAction { dao.update(item) }
        return Response.ok().build()
    }
}
